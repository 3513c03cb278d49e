package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the short videos recommended with a series album; danmu is the album's danmaku switch,
 * more 1 = more pages follow.
 */
@ServerData
public class SvrSeriesRecVideos extends SvrBaseBean {

    private List<SvrRecommendHotVideoItem> videos;
    private int danmu;
    private int more;

    /**
     * Keeps the given list itself, not a copy; declaring this constructor also removes the
     * implicit no-arg one.
     */
    public SvrSeriesRecVideos(List<SvrRecommendHotVideoItem> videos, int danmu, int more) {
        this.videos = videos;
        this.danmu = danmu;
        this.more = more;
    }

    public List<SvrRecommendHotVideoItem> getVideos() {
        return videos;
    }

    public int getDanmu() {
        return danmu;
    }

    /**
     * Only 1 means another page follows.
     */
    public int getMore() {
        return more;
    }
}
