package com.brirenix.hanju.model.net.bean;

/**
 * A search suggestion from the web search: the suggested words.
 */
public class BaiduTipItem {

    /**
     * Only a getter exists; nothing here sets word.
     */
    private String word;

    public String getWord() {
        return word;
    }
}
