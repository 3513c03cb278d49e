/*
 * Serializable pair of a sub-ranking's rid and title; rid stays 0 and title null when the reply
 * leaves them out.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A sub-ranking of a ranking tab.
 */
public class SvrStarRankSubTab implements Serializable {

    private int rid;
    private String title;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
