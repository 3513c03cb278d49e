/*
 * Carries a list of HotVideoItem entries plus three extra values, on top of SvrBaseBean. The
 * getters return the stored references and primitives as they are, so a caller that edits the
 * returned list changes this object's list.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrHotVideos extends SvrBaseBean {
    private String abgroup;
    /**
     * danmu and more are primitive ints, so they read 0 until set and can never be null, unlike
     * abgroup and videos, which start as null.
     */
    private int danmu;
    private int more;
    private List<HotVideoItem> videos;

    public String getAbgroup() {
        return abgroup;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getMore() {
        return more;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setAbgroup(String abgroup) {
        this.abgroup = abgroup;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }
}
