/*
 * Carries one page of HotVideoItem videos together with danmu, a more flag and the parent
 * SrvCatesBean, on top of what BaseServerBean provides, unlike the siblings here that extend
 * SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrCateVideo extends BaseServerBean {

    /**
     * more is an int, not a boolean, and reads as 0 when never set, as danmu does.
     */
    private int danmu;
    // 是否有更多
    private int more;
    // 父分类
    private SrvCatesBean topCate;
    /**
     * videos has no initializer, so it is null until set, and callers that iterate it need a null
     * check.
     */
    private List<HotVideoItem> videos;

    public int getDanmu() {
        return danmu;
    }

    public int getMore() {
        return more;
    }

    public SrvCatesBean getTopCate() {
        return topCate;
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

    public void setTopCate(SrvCatesBean topCate) {
        this.topCate = topCate;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }
}
