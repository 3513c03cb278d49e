package com.brirenix.hanju.seriesRank.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * A block of the series ranking page (a main tab): its id bid, title, and the rankings under it
 * (the sub tabs).
 */
@ServerData
public class SvrRankingBlock implements Serializable {

    private int bid;
    private String title;
    private List<SvrRankInfo> rankings;

    public int getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * May be null when the server sends no rankings. Both helpers check for null before reading
     * it.
     */
    public List<SvrRankInfo> getRankings() {
        return rankings;
    }
}
