/*
 * Holds one ranking period, built through its only constructor with both values and changeable by
 * setters.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A period (week) of a ranking: its id rrid and title.
 */
public class SvrStarRankDate implements Serializable {

    /**
     * Integer, so rrid may be null; unbox it only after a null check.
     */
    private Integer rrid;
    private String title;

    public Integer getRrid() {
        return rrid;
    }

    public void setRrid(Integer rrid) {
        this.rrid = rrid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SvrStarRankDate(Integer rrid, String title) {
        this.rrid = rrid;
        this.title = title;
    }
}
