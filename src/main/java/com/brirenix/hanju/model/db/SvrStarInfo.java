/*
 * Serializable holder for one star's sid, name and thumb, each set and read through plain
 * accessors.
 */
package com.brirenix.hanju.model.db;

import java.io.Serializable;

/**
 * A star acting in a series (from the series' relateStars JSON).
 */
public class SvrStarInfo implements Serializable {

    /**
     * An int, matching the int sid of StarFollowEntity rather than the String sid of SeriesView2.
     */
    private int sid;
    private String name;
    private String thumb;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
