package com.brirenix.hanju.seriesRank.model.bean;

/**
 * One page of the ranking screen: a ranking (rid) of a block (bid), with its title and the
 * declaration text shown for it.
 */
public class SeriesTab {
    /**
     * All four fields are final and set once in the constructor. The accessors have no get prefix.
     */
    private final int bid;
    private final int rid;
    private final String title;
    private final String content;

    public SeriesTab(int bid, int rid, String title, String content) {
        this.bid = bid;
        this.rid = rid;
        this.title = title;
        this.content = content;
    }

    public int bid() {
        return bid;
    }

    public int rid() {
        return rid;
    }

    public String title() {
        return title;
    }

    public String content() {
        return content;
    }
}
