package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Body of a star's video operation (sort / pin / delete): the star, the video and the sort order ("t" newest, "h" hottest).
 */
public class OperateVideoBean implements Serializable {

    private int starId;
    private String gvid;
    /**
     * Only "t" and "h" are described; nothing here rejects other values.
     */
    private String sort;

    public int getStarId() {
        return starId;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
