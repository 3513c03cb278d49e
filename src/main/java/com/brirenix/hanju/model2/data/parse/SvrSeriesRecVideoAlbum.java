/*
 * Holds one album as a Serializable bean with a getter and setter per field, so it can be passed
 * whole; Java serialization of it only succeeds if the videos list and each HotVideoItem in it are
 * serializable too.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import java.io.Serializable;
import java.util.List;

/**
 * An album of short videos recommended on the series page.
 */
public class SvrSeriesRecVideoAlbum implements Serializable {

    /**
     * An int that reads 0 when not set.
     */
    private int aid;
    private String title;
    private List<HotVideoItem> videos;
    private int style;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    /** 1 = a horizontal row, 2 = a vertical-video row. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
