package com.brirenix.hanju.homepage.bean;

import java.io.Serializable;

/**
 * A background picture the user can choose for their home page.
 */
public class SvrBackgroundItem implements Serializable {

    /**
     * bid is what setBackground sends; url is what the session stores and matches on.
     */
    private int bid;
    private String url;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
