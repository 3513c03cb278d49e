/*
 * Adds danmu, an int more flag and a list of HotVideoItem videos to SvrBaseBean's fields, the same
 * shape as SvrCateVideo but without topCate.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrCollection extends SvrBaseBean {

    private int danmu;
    private int more;

    /**
     * videos has no initializer and stays null until a setter or parser assigns it.
     */
    private List<HotVideoItem> videos;

    public int getDanmu() {
        return danmu;
    }

    public int getMore() {
        return more;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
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
