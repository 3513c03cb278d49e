package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import java.io.Serializable;

/**
 * A preview (trailer / tidbit) of an episode: serialNo and title label it, video plays it;
 * showInSeries 1 = list it among the episodes.
 */
public class SvrForecast implements Serializable {

    private int serialNo;
    private String title;
    /**
     * Reads 0 when absent, which does not match the list-it value 1.
     */
    private int showInSeries;
    /**
     * Java serialization of a forecast also writes video, so HotVideoItem must be serializable for
     * that to succeed.
     */
    private HotVideoItem video;

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowInSeries() {
        return showInSeries;
    }

    public void setShowInSeries(int showInSeries) {
        this.showInSeries = showInSeries;
    }

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
