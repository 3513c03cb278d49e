/*
 * Server data bean that extends SeriesView2 with one extra string, the ranking label in rankpt,
 * carried as a serializable property.
 */
package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class RankSeriesView extends SeriesView2 implements Serializable {

    /**
     * 排行标签
     */
    private String rankpt;

    public String getRankpt() {
        return rankpt;
    }

    public void setRankpt(String rankpt) {
        this.rankpt = rankpt;
    }
}
