package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the periods of a ranking.
 */
public class SvrStarRankDateBean extends SvrBaseBean {

    /**
     * Null until set; setRanks keeps the given list without copying.
     */
    private List<SvrStarRankDate> ranks;

    public List<SvrStarRankDate> getRanks() {
        return ranks;
    }

    public void setRanks(List<SvrStarRankDate> ranks) {
        this.ranks = ranks;
    }
}
