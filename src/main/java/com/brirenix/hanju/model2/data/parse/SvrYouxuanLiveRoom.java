/*
 * Serializable holder for one live room's rid, title and thumb, each set and read as a string.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A shop live room shown on the home page.
 */
public class SvrYouxuanLiveRoom implements Serializable {

    /**
     * A String here, unlike the int ids of other beans, so it is passed on as text.
     */
    private String rid;
    private String title;
    private String thumb;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
