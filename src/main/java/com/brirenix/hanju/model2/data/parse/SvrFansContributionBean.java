package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The ranking of a star's fans by contribution for one period (rankInfo), the periods to choose
 * from (ranks) and the user's own entry (fanInfo; null when the user is not ranked).
 */
@ServerData
public class SvrFansContributionBean extends SvrBaseBean {

    private RankInfo rankInfo;
    /**
     * ranks lists the periods to choose from, and rankInfo holds only the chosen one.
     */
    private List<SvrFansRank> ranks;
    /**
     * This is null when the user is not ranked, so check it before showing the user's own row.
     */
    private SvrStarFans fanInfo;

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public List<SvrFansRank> getRanks() {
        return ranks;
    }

    public SvrStarFans getFanInfo() {
        return fanInfo;
    }

    /** One period's ranking: its title, when it was last updated (null: not sent) and the fans. */
    public static class RankInfo implements Serializable {
        private String title;
        /**
         * Null means the time was not sent, so do not show it as time 0.
         */
        private Long lastUpdateTime;
        private List<SvrStarFans> fanInfos;

        public String getTitle() {
            return title;
        }

        public Long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public List<SvrStarFans> getFanInfos() {
            return fanInfos;
        }
    }
}
