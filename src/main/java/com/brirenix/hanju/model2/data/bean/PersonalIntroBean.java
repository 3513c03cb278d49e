package com.brirenix.hanju.model2.data.bean;

/**
 * Body of changing the user's self-introduction.
 */
public class PersonalIntroBean {

    /**
     * The full new introduction; nothing here limits its length.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public PersonalIntroBean(String content) {
        this.content = content;
    }
}
