package com.brirenix.hanju.model2.data.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the hot-video feed: the videos (danmu tells whether danmaku show on them), and on
 * the first page the banners and sub-categories.
 */
public class SvrRecommendHotVideo extends SvrBaseBean {

    /**
     * A concrete ArrayList; setVideos keeps the passed list, not a copy.
     */
    private ArrayList<SvrRecommendHotVideoItem> videos;
    /**
     * Plain int: reads 0 when the reply omits danmu.
     */
    private int danmu;
    /**
     * On pages past the first these may be null, so check before use.
     */
    private List<SvrRecommendBanner> banners;
    private List<SvrHotTab> subs;

    public ArrayList<SvrRecommendHotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<SvrRecommendHotVideoItem> videos) {
        this.videos = videos;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<SvrRecommendBanner> banners) {
        this.banners = banners;
    }

    public List<SvrHotTab> getSubs() {
        return subs;
    }

    public void setSubs(List<SvrHotTab> subs) {
        this.subs = subs;
    }
}
