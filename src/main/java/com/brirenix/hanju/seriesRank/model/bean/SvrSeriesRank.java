/*
 * Server response bean for a ranking page, extending SvrBaseBean. It carries a ranking id, a type
 * string, an integer more flag, the list of rankings as SvrRankInfo entries and the ranked series
 * as RankSeriesView items.
 */
package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSeriesRank extends SvrBaseBean {

    /**
     * 是否包含更多
     */
    private int more;
    /**
     * 排行Id
     */
    private int rid;
    private String type;
    /**
     * Both list fields are null until set, so callers check them before iterating.
     */
    private List<SvrRankInfo> rankings;

    /**
     * 排行 内容
     */
    private List<RankSeriesView> seriesList;

    /**
     * Returns the raw integer as received; reading it as a yes or no is left to callers.
     */
    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<SvrRankInfo> getRankings() {
        return rankings;
    }

    public void setRankings(List<SvrRankInfo> rankings) {
        this.rankings = rankings;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public List<RankSeriesView> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<RankSeriesView> seriesList) {
        this.seriesList = seriesList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
