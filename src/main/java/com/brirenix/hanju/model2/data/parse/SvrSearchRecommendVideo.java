package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.util.List;

/**
 * A page of the short videos recommended on the search page; danmu tells whether danmaku show on
 * them.
 */
public class SvrSearchRecommendVideo extends SvrBaseBean {

    private List<HotVideoItem> videos;
    /**
     * An int, so when left unset it reads 0, the same as an explicit 0.
     */
    private int danmu;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public int getDanmu() {
        return danmu;
    }
}
