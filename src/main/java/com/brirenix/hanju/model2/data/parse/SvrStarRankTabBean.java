package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the tabs of the star ranking page.
 */
public class SvrStarRankTabBean extends SvrBaseBean {

    /**
     * Null until set; the getter returns this same list.
     */
    private List<SvrStarRankTab> rankings;

    public List<SvrStarRankTab> getRankings() {
        return rankings;
    }

    public void setRankings(List<SvrStarRankTab> rankings) {
        this.rankings = rankings;
    }
}
