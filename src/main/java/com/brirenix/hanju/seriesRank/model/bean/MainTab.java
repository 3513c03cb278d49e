package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * A ranking block tab of the series ranking page: block id and title.
 */
public class MainTab extends SelectableItem {

    /**
     * Copied from SvrRankingBlock.getBid() by parseMainTabs.
     */
    private int bid;
    private String title;

    public int bid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
