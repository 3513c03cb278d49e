package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Which outside source a series detail is looked up in (its name).
 */
public class UserRefer implements Serializable {

    /**
     * The only field. A String is Serializable, so the bean serializes as it stands.
     */
    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
