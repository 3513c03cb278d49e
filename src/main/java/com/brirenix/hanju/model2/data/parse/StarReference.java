/*
 * Serializable holder of a star's id, name, thumbnail, fan count and popularity rank, set and read
 * through plain accessors with no checks.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

public class StarReference implements Serializable {

    /**
     * Every numeric field here is boxed, so starId, fanCount and popRank read null when unset, and
     * unboxing one into an int then throws.
     */
    private Integer starId;
    private String name;
    private String thumb;
    private Integer fanCount;
    private Integer popRank;

    public Integer getStarId() {
        return starId;
    }

    public void setStarId(Integer starId) {
        this.starId = starId;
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

    public Integer getFanCount() {
        return fanCount;
    }

    public void setFanCount(Integer fanCount) {
        this.fanCount = fanCount;
    }

    public Integer getPopRank() {
        return popRank;
    }

    public void setPopRank(Integer popRank) {
        this.popRank = popRank;
    }
}
