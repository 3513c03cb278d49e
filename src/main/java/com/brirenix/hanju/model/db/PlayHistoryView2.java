package com.brirenix.hanju.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.ralmeza.common.base.annotation.Database;

@Entity(tableName = PlayHistoryView2.TblName)
@Database
public class PlayHistoryView2 {
    public static final String TblName = "playhistoryview2";

    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert and assigns the next key. A
     * nonzero id makes the insert target exactly that key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    // 累计播放时长
    private long realPlayTime;
    private String name;
    private String sid;
    /**
     * Stored as an int with no checks, so the caller chooses which values mean what.
     */
    private int pursuit;
    private String gvid;
    // 累计点击次数
    private int count;
    // 播放的视频对象类型
    private int type;
    // 最后一次播放的结束时间
    private long lastPlayEndTime;
    // 最后一次点击时间
    private long lastClickTime;
    // 最后一次观看的时长
    private int lastPlayTime;
    private String thumb;
    // 视频总时长
    private int totalDuration;
    // 视频对应的集数
    private int seriesItemId;

    public int getCount() {
        return count;
    }

    public String getGvid() {
        return gvid;
    }

    public int getId() {
        return id;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public long getLastPlayEndTime() {
        return lastPlayEndTime;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public String getName() {
        return name;
    }

    public int getPursuit() {
        return pursuit;
    }

    public long getRealPlayTime() {
        return realPlayTime;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public String getSid() {
        return sid;
    }

    public String getThumb() {
        return thumb;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setLastPlayEndTime(long lastPlayEndTime) {
        this.lastPlayEndTime = lastPlayEndTime;
    }

    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPursuit(int pursuit) {
        this.pursuit = pursuit;
    }

    /**
     * realPlayTime is a long while lastPlayTime and totalDuration are ints, so only the
     * accumulated total has the wider range as it grows across plays.
     */
    public void setRealPlayTime(long realPlayTime) {
        this.realPlayTime = realPlayTime;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setType(int type) {
        this.type = type;
    }
}
