package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the recommend tab's blocks: besides the banners and entries of SvrRecommend, the
 * media blocks, whether more pages follow (more 1), the "favourites related" card, the follow
 * section switch (subs) and the update reminder; gid is the block group reported with stats.
 */
@ServerData
public class SvrRecommend2 extends SvrRecommend {

    private List<SvrRecommendMediaBlock> mediaBlocks;
    private int more;
    private Integer gid;
    private SvrFavorRelated favorRelated;
    private Subs subs;
    /**
     * Boxed like gid, so null when absent. more instead reads 0, not 1.
     */
    private Integer xspRemindUpdate;

    public List<SvrRecommendMediaBlock> getMediaBlocks() {
        return mediaBlocks;
    }

    public int getMore() {
        return more;
    }

    public Integer getGid() {
        return gid;
    }

    public SvrFavorRelated getFavorRelated() {
        return favorRelated;
    }

    public Subs getSubs() {
        return subs;
    }

    public Integer getXspRemindUpdate() {
        return xspRemindUpdate;
    }

    /**
     * The only setter here, so favorRelated can be attached or replaced after the page is built.
     * Every other field is read-only.
     */
    public void setFavorRelated(SvrFavorRelated favorRelated) {
        this.favorRelated = favorRelated;
    }

    /**
     * The followed-series section: show 1 = shown; ab 1 = the user is in the test group that
     * reports it.
     */
    public static class Subs implements Serializable {
        /**
         * Both read 0 when absent, which is not the yes value 1.
         */
        private int show;
        private int ab;

        public int getShow() {
            return show;
        }

        public int getAb() {
            return ab;
        }
    }
}
