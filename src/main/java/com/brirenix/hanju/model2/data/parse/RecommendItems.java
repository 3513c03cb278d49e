/*
 * Holds one recommendation block: the values cid, danmu, title and type, plus several typed lists,
 * among them items, which Gson fills through RawJsonListAdapter. Three of the lists start empty
 * and two start null. Every setter replaces a list reference wholesale, so passing null makes the
 * matching getter return null.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.ralmeza.common.advertisement.RawJsonListAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

@ServerData
public class RecommendItems {
    /**
     * cid is a boxed Integer, so an absent value reads as null, and unboxing it without a check
     * throws NullPointerException.
     */
    private Integer cid;
    private int danmu;
    // 每项保留为原始 JSON 字符串
    @JsonAdapter(RawJsonListAdapter.class)
    private List<String> items;
    /**
     * extItems has no initializer and reads null until set.
     */
    private List<Program> extItems;
    private String title;
    private int type;
    /**
     * These three lists start as empty ArrayLists, so a getter returns an empty list until a
     * setter replaces it; Gson keeps that default for a key missing from the JSON because it can
     * call this class's no-argument constructor.
     */
    private List<SeriesView2> seriesList = new ArrayList<>();
    private List<HotVideoItem> videos = new ArrayList<>();
    private List<LiveRoom> starLiveRooms = new ArrayList<>();

    public Integer getCid() {
        return cid;
    }

    public int getDanmu() {
        return danmu;
    }

    public List<Program> getExtItems() {
        return extItems;
    }

    public List<String> getItems() {
        return items;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public List<LiveRoom> getStarLiveRooms() {
        return starLiveRooms;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setExtItems(List<Program> extItems) {
        this.extItems = extItems;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public void setStarLiveRooms(List<LiveRoom> starLiveRooms) {
        this.starLiveRooms = starLiveRooms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }
}
