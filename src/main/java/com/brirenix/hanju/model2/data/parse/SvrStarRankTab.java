/*
 * Serializable description of one ranking tab, holding its sub-rankings as a list of
 * SvrStarRankSubTab.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of the star ranking page: its type, title and sub-rankings.
 */
public class SvrStarRankTab implements Serializable {

    private int type;
    private String title;
    /**
     * Null when never set; the getter hands out the stored list itself, so changes made by a
     * caller show up in this tab.
     */
    private List<SvrStarRankSubTab> subRankings;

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

    public List<SvrStarRankSubTab> getSubRankings() {
        return subRankings;
    }

    public void setSubRankings(List<SvrStarRankSubTab> subRankings) {
        this.subRankings = subRankings;
    }
}
