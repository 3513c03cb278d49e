/*
 * Plain holder for one star's entry in a ranking reply; each field is only stored and returned by
 * its getter and setter, and nothing is computed here.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A star on a ranking: index on this ranking, popularity and its change (popDiff, increase, rise)
 * and the index on the popularity ranking.
 */
public class SvrStarRankInfo implements Serializable {

    private int sid;
    private String name;
    private String thumb;
    private int index;
    /**
     * Boxed, unlike the other numbers, so a reply without it leaves null rather than 0; unboxing
     * getPop() without a null check throws.
     */
    private Integer pop;
    /**
     * The int fields stay 0 when never set, so a missing change reads the same as no change.
     */
    private int popDiff;
    private int popRankIndex;
    private int increase;
    private int rise;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Integer getPop() {
        return pop;
    }

    public void setPop(Integer pop) {
        this.pop = pop;
    }

    public int getPopDiff() {
        return popDiff;
    }

    public void setPopDiff(int popDiff) {
        this.popDiff = popDiff;
    }

    public int getPopRankIndex() {
        return popRankIndex;
    }

    public void setPopRankIndex(int popRankIndex) {
        this.popRankIndex = popRankIndex;
    }

    public int getIncrease() {
        return increase;
    }

    public void setIncrease(int increase) {
        this.increase = increase;
    }

    public int getRise() {
        return rise;
    }

    public void setRise(int rise) {
        this.rise = rise;
    }
}
