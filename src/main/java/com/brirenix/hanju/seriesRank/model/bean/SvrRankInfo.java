/*
 * Serializable server data bean for one ranking entry: an integer id, an integer type code, a
 * title and an intro text, each exposed through plain getters and setters.
 */
package com.brirenix.hanju.seriesRank.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class SvrRankInfo implements Serializable{
    /**
     * Ranking id. SvrSeriesRank also has a rid and holds a list of these entries.
     */
    private int rid;
    private int rvType;
    private String title;
    private String intro;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRvType() {
        return rvType;
    }

    public void setRvType(int rvType) {
        this.rvType = rvType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
