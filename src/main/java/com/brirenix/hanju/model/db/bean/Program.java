/*
 * Carries one program's values as plain fields behind getters and setters, with no checks and no
 * relations between values. Implementing Serializable lets an instance be written with standard
 * Java serialization. Every field is a primitive or a String, so no other type needs to be
 * serializable for that.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class Program implements Serializable {
    /**
     * The class keeps two pairs of long times, startTime/endTime and showStart/showEnd. It never
     * compares them, so nothing ensures that an end follows its start or that one pair lies within
     * the other.
     */
    private long endTime;
    private String longTitle;
    private int online;
    private int pid;
    private String shorthand;
    private long showEnd;
    private long showStart;
    /**
     * sid is a String while pid and stationId are ints, so only sid can be null; the int ones read
     * as 0 until set.
     */
    private String sid;
    private long startTime;
    private int stationId;
    private String thumb;
    private String title;

    public long getEndTime() {
        return endTime;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public int getOnline() {
        return online;
    }

    public int getPid() {
        return pid;
    }

    public String getShorthand() {
        return shorthand;
    }

    public long getShowEnd() {
        return showEnd;
    }

    public long getShowStart() {
        return showStart;
    }

    public String getSid() {
        return sid;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStationId() {
        return stationId;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public void setShowEnd(long showEnd) {
        this.showEnd = showEnd;
    }

    public void setShowStart(long showStart) {
        this.showStart = showStart;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
