/*
 * Most members are plain fields. getEpisodes turns the stored episodes into JumpTarget objects
 * through the static toEpisodes, which SeriesInfo also calls for its selected season's episodes,
 * so both lists are built the same way. Two pairs of getters share a field: getCode with
 * getRescode, and getSeries with getSeriesView.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrMallTab;
import com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean;
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' detail as the screens show it: the series, its episodes (converted to PlayItem),
 * seasons, forecasts, tidbits, recommendations and the forum/video flags. rescode 0 = loaded.
 */
public class SeriesDetail {

    private SeriesView2 series;
    private List<SvrBucket> buckets;
    private List<PlayItem> playItems;
    private List<SvrForecast> forecasts;
    private List<HotVideoItem> tidbits;
    private List<SvrSeriesRecVideoAlbum> recVideoAlbums;
    private SvrPersonalRecommendBean recommends;
    /**
     * forum and showVideo are stored as ints exactly as set; this class gives no meaning to their
     * values.
     */
    private int forum;
    private String forumMsg;
    /**
     * Read by both getCode and getRescode; either name gives the same value.
     */
    private int rescode;
    private int showVideo;
    private SvrMallTab youxuan;
    private Cates discovery;

    public SeriesView2 getSeries() {
        return series;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public List<SvrBucket> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<SvrBucket> buckets) {
        this.buckets = buckets;
    }

    public List<PlayItem> getPlayItems() {
        return playItems;
    }

    public void setPlayItems(List<PlayItem> playItems) {
        this.playItems = playItems;
    }

    public List<SvrForecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<SvrForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public List<HotVideoItem> getTidbits() {
        return tidbits;
    }

    public void setTidbits(List<HotVideoItem> tidbits) {
        this.tidbits = tidbits;
    }

    public List<SvrSeriesRecVideoAlbum> getRecVideoAlbums() {
        return recVideoAlbums;
    }

    public void setRecVideoAlbums(List<SvrSeriesRecVideoAlbum> recVideoAlbums) {
        this.recVideoAlbums = recVideoAlbums;
    }

    public SvrPersonalRecommendBean getRecommends() {
        return recommends;
    }

    public void setRecommends(SvrPersonalRecommendBean recommends) {
        this.recommends = recommends;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public String getForumMsg() {
        return forumMsg;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public int getCode() {
        return rescode;
    }

    /**
     * Same field as getSeries; both return the series object itself.
     */
    public SeriesView2 getSeriesView() {
        return series;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public int getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }

    public SvrMallTab getYouxuan() {
        return youxuan;
    }

    public void setYouxuan(SvrMallTab youxuan) {
        this.youxuan = youxuan;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    /** The episodes as jump targets (serial number, title, time), for the episode list. */
    public List<JumpTarget> getEpisodes() {
        // Builds a new list on every call, so changes to the result do not alter playItems, and a
        // later edit of playItems is not reflected in lists returned earlier.
        return toEpisodes(playItems);
    }

    /**
     * Package-private and static so SeriesInfo can reuse it. A null input yields an empty list,
     * never null; the output keeps input order and size, e.g. three PlayItems with index 1, 2, 3
     * give three targets with serialNo 1, 2, 3. Elements must be non-null, since each is read
     * directly.
     */
    static List<JumpTarget> toEpisodes(List<PlayItem> playItems) {
        List<JumpTarget> episodes = new ArrayList<>();
        if (playItems != null) {
            for (PlayItem item : playItems) {
                JumpTarget target = new JumpTarget();
                target.setSid(item.getSid());
                // index becomes serialNo and publishTime becomes updateTime; pid, mflag and srcUrl
                // are not copied, and type is left at its default 0.
                target.setSerialNo(item.getIndex());
                target.setTitle(item.getTitle());
                target.setUpdateTime(item.getPublishTime());
                // Copied unchanged, so an untouched PlayItem default of 1 makes the target's
                // canCache true.
                target.setCache(item.getCache());
                episodes.add(target);
            }
        }
        return episodes;
    }
}
