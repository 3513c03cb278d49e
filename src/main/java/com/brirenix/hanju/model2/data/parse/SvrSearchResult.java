package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A search answer: the stars, series and short videos found (danmu tells whether danmaku show on
 * the videos; videoAb is the videos' test group).
 */
public class SvrSearchResult extends SvrBaseBean {

    private ArrayList<SvrStar> starList;
    private List<SeriesView2> seriesList;
    private List<HotVideoItem> videoList;
    private int danmu;
    private Integer videoAb;

    public ArrayList<SvrStar> getStarList() {
        return starList;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public List<HotVideoItem> getVideoList() {
        return videoList;
    }

    public int getDanmu() {
        return danmu;
    }

    public Integer getVideoAb() {
        return videoAb;
    }
}
