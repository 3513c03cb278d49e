/*
 * One home tab as a type and a title; Serializable and built through its two-argument constructor.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A tab of the home page: its type (3 = square) and title.
 */
public class SvrNavigationTab implements Serializable {

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This is the only constructor, so each instance made in code is given both values.
     */
    public SvrNavigationTab(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
