/*
 * Holds a page of video items on top of BaseServerBean: a main list and a separate sticky list of
 * HotVideoItem, plus offset, more, the current sort string and several int values. Every accessor
 * stores or returns its value as given, so the lists are shared by reference.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class HotVideosResult extends BaseServerBean {
    private int cid;
    private String currentSort;
    private int danmu;
    private int hotVideo;
    private int moderator;
    /**
     * more and offset are primitive ints, so a reply that lacks them reads as offset 0 with more
     * equal to 0.
     */
    private int more;
    private int offset;
    /**
     * Kept apart from videos as a separate reference. Either list may be null, so a caller that
     * merges them must check both.
     */
    private List<HotVideoItem> stickyVideos;
    private List<HotVideoItem> videos;

    public int getCid() {
        return cid;
    }

    public String getCurrentSort() {
        return currentSort;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getHotVideo() {
        return hotVideo;
    }

    public int getModerator() {
        return moderator;
    }

    public int getMore() {
        return more;
    }

    public int getOffset() {
        return offset;
    }

    public List<HotVideoItem> getStickyVideos() {
        return stickyVideos;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCurrentSort(String currentSort) {
        this.currentSort = currentSort;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setHotVideo(int hotVideo) {
        this.hotVideo = hotVideo;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStickyVideos(List<HotVideoItem> stickyVideos) {
        this.stickyVideos = stickyVideos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }
}
