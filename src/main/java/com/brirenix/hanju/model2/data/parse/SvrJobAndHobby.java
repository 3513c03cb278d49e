package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A profession or hobby option: display name and the value the server keys it by.
 */
public class SvrJobAndHobby implements Serializable {

    private String name;
    /**
     * Boxed, so an option sent without a value reads null, and unboxing it to int then throws.
     */
    private Integer value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
