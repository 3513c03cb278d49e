/*
 * Gathers everything shown for one series into a single object. It holds the SeriesView2 record,
 * its SvrPlayItem list, HotVideoItem tidbits, forecasts, recommended video albums, buckets, a
 * personal recommendation bean, an SvrMallTab, a discovery Cates, and several int flags with
 * matching message strings. Every field is set and read independently; no method checks or relates
 * one field to another. Lists and nested objects are null until their setters run, and the ints
 * read 0.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.SrvConfigVersionBean;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * Extends SrvConfigVersionBean, not SvrBaseBean, so it also carries what that base class holds.
 */
@ServerData
public class SvrSeriesDetail extends SrvConfigVersionBean {

    private SeriesView2 series;
    /**
     * Each SvrPlayItem here starts with cache at 1 unless the response overrides it.
     */
    private List<SvrPlayItem> playItems;
    /**
     * Uses HotVideoItem, the same element type as the videos list of SvrHotVideos.
     */
    private List<HotVideoItem> tidbits;
    /**
     * A single SvrPersonalRecommendBean, not a list, so it is null rather than empty when missing.
     */
    private SvrPersonalRecommendBean recommends;
    private List<SvrForecast> forecasts;
    private List<SvrSeriesRecVideoAlbum> recVideoAlbums;
    /**
     * Typed as SvrMallTab; it is null when the response omits it.
     */
    private SvrMallTab youxuan;
    private List<SvrBucket> buckets;
    /**
     * danmu, forum and showVideo are primitive ints, so an absent value and an explicit 0 look the
     * same to callers.
     */
    private int danmu;
    private int forum;
    /**
     * forumMsg and showMsg are plain strings stored apart from forum and showVideo; setting one
     * never changes the other.
     */
    private String forumMsg;
    private Cates discovery;
    private int showVideo;
    private String showMsg;

    public List<SvrBucket> getBuckets() {
        return buckets;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getForum() {
        return forum;
    }

    public String getForumMsg() {
        return forumMsg;
    }

    public List<SvrForecast> getForecasts() {
        return forecasts;
    }

    public SeriesView2 getSeries() {
        return series;
    }

    public List<SvrPlayItem> getPlayItems() {
        return playItems;
    }

    public List<HotVideoItem> getTidbits() {
        return tidbits;
    }

    public List<SvrSeriesRecVideoAlbum> getRecVideoAlbums() {
        return recVideoAlbums;
    }

    public SvrMallTab getYouxuan() {
        return youxuan;
    }

    public SvrPersonalRecommendBean getRecommends() {
        return recommends;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public int getShowVideo() {
        return showVideo;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setBuckets(List<SvrBucket> buckets) {
        this.buckets = buckets;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setForecasts(List<SvrForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public void setPlayItems(List<SvrPlayItem> playItems) {
        this.playItems = playItems;
    }

    public void setTidbits(List<HotVideoItem> tidbits) {
        this.tidbits = tidbits;
    }

    public void setRecommends(SvrPersonalRecommendBean recommends) {
        this.recommends = recommends;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public void setRecVideoAlbums(List<SvrSeriesRecVideoAlbum> recVideoAlbums) {
        this.recVideoAlbums = recVideoAlbums;
    }

    public void setYouxuan(SvrMallTab youxuan) {
        this.youxuan = youxuan;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }
}
