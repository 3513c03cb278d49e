/*
 * Plain holder for one episode; SeriesDetail.toEpisodes copies its sid, index, title, publishTime
 * and cache into a JumpTarget, leaving pid, mflag and srcUrl behind.
 */
package com.brirenix.hanju.model2.data.bean;

/**
 * One episode of a series as the detail screens list it; index is the episode's serial number.
 */
public class PlayItem {

    private String sid;
    private String pid;
    private int index;
    private String title;
    /**
     * publishTime becomes the JumpTarget's updateTime in toEpisodes.
     */
    private long publishTime;
    /**
     * cache starts at 1, so an item whose cache is never set counts as downloadable once copied to
     * a JumpTarget, whose canCache tests cache == 1.
     */
    private int cache = 1;
    private int mflag;
    private String srcUrl;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public int getMflag() {
        return mflag;
    }

    public void setMflag(int mflag) {
        this.mflag = mflag;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }
}
