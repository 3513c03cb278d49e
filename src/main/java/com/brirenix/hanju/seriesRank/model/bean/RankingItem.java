package com.brirenix.hanju.seriesRank.model.bean;

import java.io.Serializable;

/**
 * Which ranking a home block loads: rankType and page for the series ranking, tabId and tabType
 * for a ranking list.
 */
public class RankingItem implements Serializable {

    /**
     * Unset ints read as 0, so an unset type or page cannot be told from 0. Being Serializable,
     * the object can go into a Bundle.
     */
    private int rankType;
    private int page;
    private int tabId;
    private int tabType;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
