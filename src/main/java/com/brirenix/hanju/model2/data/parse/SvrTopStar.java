package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A star shown at the top of a ranking card; type = the ranking (popular, soaring, ...).
 */
public class SvrTopStar implements Serializable {

    /**
     * An int here, as in SvrStar and SvrStarRankInfo, so ids compare directly.
     */
    private int sid;
    private String name;
    private String thumb;
    /**
     * An int, so an unset type reads 0.
     */
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
