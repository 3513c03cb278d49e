package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a star's page: the star, the user's fan record, the page tabs, the work categories
 * and the top fans (fanRankInfo, shown when open is 1).
 */
public class SvrStarDetail extends SvrBaseBean implements Serializable {

    /**
     * Inherited SvrBaseBean fields are written by Java serialization only if that class is itself
     * Serializable.
     */
    private SvrStar star;
    private SvrStarFan fan;
    private List<SvrStarTab> tabs;
    private List<Integer> workCates;
    /**
     * Null until filled; check it before reading open.
     */
    private FanRankInfo fanRankInfo;

    public SvrStar getStar() {
        return star;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public List<SvrStarTab> getTabs() {
        return tabs;
    }

    public List<Integer> getWorkCates() {
        return workCates;
    }

    public FanRankInfo getFanRankInfo() {
        return fanRankInfo;
    }

    /**
     * Static, so it is built without an enclosing SvrStarDetail and holds no hidden reference to
     * one.
     */
    public static class FanRankInfo implements Serializable {

        /**
         * 0 when unset, so the top fans stay hidden unless open is exactly 1.
         */
        private int open;
        private List<SvrStarFans> topFanInfos;

        public int getOpen() {
            return open;
        }

        public List<SvrStarFans> getTopFanInfos() {
            return topFanInfos;
        }
    }
}
