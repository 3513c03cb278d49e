/*
 * Holds one row of the cache list as plain fields, each with its own getter and setter and none
 * checked or derived; the edit-mode selection comes from the inherited SelectableItem flag.
 */
package com.brirenix.hanju.model.bean;

import java.util.List;

/**
 * A row of the cache page: one cached series (its episodes' pids, how many, bytes), or the
 * episode being downloaded (episodeNo, cacheLength of totalLength). status as the download state.
 */
public class CacheItem extends SelectableItem {

    private String sid;
    private String seriesName;
    /**
     * setPids keeps the caller's list itself rather than a copy, so later changes to that list
     * show through this row; it stays null until set.
     */
    private List<String> pids;
    /**
     * Stored on its own, so nothing here keeps it equal to the size of pids.
     */
    private int videoCount;
    private int episodeNo;
    private int status;
    /**
     * Held as long so lengths above the int limit of 2147483647 still fit.
     */
    private long cacheLength;
    private long totalLength;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public List<String> getPids() {
        return pids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCacheLength() {
        return cacheLength;
    }

    public void setCacheLength(long cacheLength) {
        this.cacheLength = cacheLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
