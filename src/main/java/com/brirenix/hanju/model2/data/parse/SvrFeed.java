/*
 * Extends SvrBaseBean with one feed response: videos as SrvFeedVideoItem, live programs and live
 * rooms, plus abgroup, danmu, feedReqId and a style value.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrFeed extends SvrBaseBean {

    private String abgroup;
    /**
     * danmu is a boxed Integer here, unlike the int danmu in sibling beans, so it can be null and
     * must be checked before unboxing.
     */
    private Integer danmu;
    private String feedReqId;
    // 直播节目列表
    private List<Program> livePrograms;
    // 直播房间列表
    private List<LiveRoom> liveRooms;
    // feed 样式
    private int style = 2;
    /**
     * videos and the two live lists have no initializer and read null until set.
     */
    private List<SrvFeedVideoItem> videos;

    public String getAbgroup() {
        return abgroup;
    }

    public Integer getDanmu() {
        return danmu;
    }

    public String getFeedReqId() {
        return feedReqId;
    }

    public List<Program> getLivePrograms() {
        return livePrograms;
    }

    public List<LiveRoom> getLiveRooms() {
        return liveRooms;
    }

    /**
     * getStyle boxes the int field, so it never returns null; a fresh instance returns 2 because
     * of the field initializer.
     */
    public Integer getStyle() {
        return style;
    }

    public List<SrvFeedVideoItem> getVideos() {
        return videos;
    }

    public void setAbgroup(String abgroup) {
        this.abgroup = abgroup;
    }

    public void setDanmu(Integer danmu) {
        this.danmu = danmu;
    }

    public void setFeedReqId(String feedReqId) {
        this.feedReqId = feedReqId;
    }

    public void setLivePrograms(List<Program> livePrograms) {
        this.livePrograms = livePrograms;
    }

    public void setLiveRooms(List<LiveRoom> liveRooms) {
        this.liveRooms = liveRooms;
    }

    /**
     * setStyle takes an Integer but stores it into an int, so passing null throws
     * NullPointerException during unboxing, and callers must pass a non-null value.
     */
    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setVideos(List<SrvFeedVideoItem> videos) {
        this.videos = videos;
    }
}
