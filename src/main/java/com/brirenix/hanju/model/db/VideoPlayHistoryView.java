/*
 * Holds one row of the video_play_history_view table as plain fields, each with a getter and a
 * setter, which Room reads and writes column by column. Nothing here computes or checks a value,
 * so whoever saves the row fills every field it needs, and whoever reads it gets back exactly what
 * was stored.
 */
package com.brirenix.hanju.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of the play history of one series or video: last episode, position and duration.
 */
@Entity(tableName = "video_play_history_view")
public class VideoPlayHistoryView {

    /**
     * A new object starts with id 0, which autoGenerate treats as unset, so Room gives each
     * inserted row the next id. A row read back carries that id, and only the id tells two rows
     * apart.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * No index or unique constraint is declared on sid or gvid, so the table allows several rows
     * for one series; keeping one row per series is up to whoever inserts.
     */
    private String sid;
    private String gvid;
    private String name;
    private String thumb;
    private String image;
    private String conerMemo;
    private String detailMeno;
    private int seriesItemId;
    private int lastPlayTime;
    /**
     * lastPlayEndTime, watchTime and askFollowTime are long, while lastPlayTime and totalDuration
     * are int and top out at 2,147,483,647.
     */
    private long lastPlayEndTime;
    private int totalDuration;
    private int type;
    private long watchTime;
    private long askFollowTime;
    /**
     * False on a new object; its accessors are isWatchFinish and setWatchFinish.
     */
    private boolean isWatchFinish;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getDetailMeno() {
        return detailMeno;
    }

    public void setDetailMeno(String detailMeno) {
        this.detailMeno = detailMeno;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getLastPlayEndTime() {
        return lastPlayEndTime;
    }

    public void setLastPlayEndTime(long lastPlayEndTime) {
        this.lastPlayEndTime = lastPlayEndTime;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public long getAskFollowTime() {
        return askFollowTime;
    }

    public void setAskFollowTime(long askFollowTime) {
        this.askFollowTime = askFollowTime;
    }

    public boolean isWatchFinish() {
        return isWatchFinish;
    }

    public void setWatchFinish(boolean isWatchFinish) {
        this.isWatchFinish = isWatchFinish;
    }
}
