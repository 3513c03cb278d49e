package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A tab (column) of the hot-video page: category id, title, and type choosing its page.
 */
public class SvrHotTab implements Serializable {

    private int cid;
    private String title;
    private int type;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
