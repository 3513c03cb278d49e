/*
 * Carries one recommend-page block as plain fields with getters; setAction is the only setter, so
 * other code can swap the block's more-link action while every other value stays as first filled.
 * Each getter returns the stored object itself, so editing a returned list changes the block too.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankInfo;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;
import com.ralmeza.common.base.annotation.ServerData;
import java.util.ArrayList;
import java.util.List;

/**
 * One block of a recommend page: its id (mid), title, display style, the action of its
 * "more" link, and the content of its kind (series, drama lists, short videos, rankings,
 * schedules, live programmes and rooms); gid/rid identify a ranking group.
 */
@ServerData
public class SvrRecommendMediaBlock {

    /**
     * An int, so a reply without it gives 0 rather than null, and that 0 cannot be told apart from
     * a real id of 0.
     */
    private int mid;
    private String title;
    /**
     * Also an int defaulting to 0; nothing here ties a style to one content list, so several lists
     * may be set or null side by side.
     */
    private int style;
    private SvrAction action;
    private ArrayList<SeriesView2> seriesList;
    private ArrayList<DramaAlbum> albums;
    private ArrayList<HotVideoItem> videos;
    /**
     * Integer, unlike mid, so a missing value stays null, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer gid;
    private Integer rid;
    private List<SvrRankInfo> rankings;
    private ArrayList<SvrSchedule> schedules;
    private List<Program> programs;
    private List<LiveRoom> rooms;
    private List<SvrYouxuanLiveRoom> youxuanRooms;

    public int getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public SvrAction getAction() {
        return action;
    }

    public void setAction(SvrAction action) {
        this.action = action;
    }

    public ArrayList<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public ArrayList<DramaAlbum> getAlbums() {
        return albums;
    }

    public ArrayList<HotVideoItem> getVideos() {
        return videos;
    }

    public Integer getGid() {
        return gid;
    }

    public Integer getRid() {
        return rid;
    }

    public List<SvrRankInfo> getRankings() {
        return rankings;
    }

    public ArrayList<SvrSchedule> getSchedules() {
        return schedules;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public List<LiveRoom> getRooms() {
        return rooms;
    }

    public List<SvrYouxuanLiveRoom> getYouxuanRooms() {
        return youxuanRooms;
    }
}
