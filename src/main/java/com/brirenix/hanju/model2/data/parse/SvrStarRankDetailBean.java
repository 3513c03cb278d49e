/*
 * Server reply holding one ranking detail, stored and returned as is through a single getter and
 * setter.
 */
package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with one ranking.
 */
public class SvrStarRankDetailBean extends SvrBaseBean {

    private SvrStarRankDetail rankInfo;

    public SvrStarRankDetail getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(SvrStarRankDetail rankInfo) {
        this.rankInfo = rankInfo;
    }
}
