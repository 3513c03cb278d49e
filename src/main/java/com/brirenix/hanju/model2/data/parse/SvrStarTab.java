package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A tab of the star page: type picks the page (topics, dynamics, works), title labels it.
 */
public class SvrStarTab implements Serializable {

    private int type;
    /**
     * Only a label; the page is chosen by type alone.
     */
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
}
