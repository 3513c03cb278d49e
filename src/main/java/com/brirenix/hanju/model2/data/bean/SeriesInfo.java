package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrForecast;

import java.util.List;

/**
 * What the series page shows: the detail, the selected season (bucket) with its episodes and
 * forecasts, and what plays now (playType = play mode, playPos = its position). state 1 = the
 * detail is loaded; needRecommend 1 = recommendations are to be (re)loaded with it.
 */
public class SeriesInfo implements Cloneable {

    private SeriesDetail detail;
    private SvrBucket selectBucket;
    private List<PlayItem> playItems;
    private List<SvrForecast> forecasts;
    private int category = 1;
    private int state;
    private int playType;
    /**
     * -1 until a position is set, so no list index matches it and nothing is checked.
     */
    private int playPos = -1;
    private int playTab;
    private int needRecommend;

    public SeriesDetail getDetail() {
        return detail;
    }

    public void setDetail(SeriesDetail detail) {
        this.detail = detail;
    }

    public SvrBucket getSelectBucket() {
        return selectBucket;
    }

    public void setSelectBucket(SvrBucket selectBucket) {
        this.selectBucket = selectBucket;
    }

    /** The page's answer: the series detail with its result code. */
    public SeriesDetail getResponse() {
        return detail;
    }

    /**
     * Same field as getSelectBucket.
     */
    public SvrBucket getBucket() {
        return selectBucket;
    }

    /** What is checked in the episode list: the play mode and its position. */
    public int getCheckedType() {
        return playType;
    }

    public int getCheckedPos() {
        return playPos;
    }

    /**
     * Separate from detail's playItems. This list is the selected season's, and getEpisodes reads
     * this one.
     */
    public List<PlayItem> getPlayItems() {
        return playItems;
    }

    public void setPlayItems(List<PlayItem> playItems) {
        this.playItems = playItems;
    }

    /** The selected season's episodes as jump targets, for the episode list. */
    public List<JumpTarget> getEpisodes() {
        return SeriesDetail.toEpisodes(playItems);
    }

    public List<SvrForecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<SvrForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public int getPlayTab() {
        return playTab;
    }

    public void setPlayTab(int playTab) {
        this.playTab = playTab;
    }

    public int getNeedRecommend() {
        return needRecommend;
    }

    public void setNeedRecommend(int needRecommend) {
        this.needRecommend = needRecommend;
    }

    /**
     * Shallow copy. detail, selectBucket and the lists are shared with the original, so changing a
     * list in the clone changes both. Only the int fields are independent. The AssertionError
     * cannot be reached because the class implements Cloneable.
     */
    @Override
    public SeriesInfo clone() {
        try {
            return (SeriesInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
