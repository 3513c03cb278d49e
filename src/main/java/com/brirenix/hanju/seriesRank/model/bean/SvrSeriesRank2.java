package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The series ranking page: its blocks with their rankings, the ranking rid shown, and that
 * ranking's series (one page; more = 1 while pages follow).
 */
@ServerData
public class SvrSeriesRank2 extends SvrBaseBean implements Serializable {

    private int rid;
    /**
     * 1 while more pages follow. RankSeriesPage treats every other value as the last page.
     */
    private int more;
    private List<SvrRankingBlock> rankingBlocks;
    /**
     * Returned by RankSeriesPage.getItems() as that page's items.
     */
    private List<RankSeriesView> seriesList;

    public int getRid() {
        return rid;
    }

    public int getMore() {
        return more;
    }

    public List<SvrRankingBlock> getRankingBlocks() {
        return rankingBlocks;
    }

    public List<RankSeriesView> getSeriesList() {
        return seriesList;
    }
}
