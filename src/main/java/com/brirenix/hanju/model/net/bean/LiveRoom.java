/*
 * Holds one room's data as plain fields, each with a getter and a setter and no logic or
 * validation; setters store whatever they are given, including null for the object fields. The
 * class implements Serializable, and its only nested object field, source, is a LiveSrc, which is
 * also Serializable, so a whole LiveRoom can go through Java serialization.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class LiveRoom implements Serializable {

    private String description;

    /**
     * Start and end times are longs with no unit and no order check; nothing here requires
     * startTime to be at or before endTime.
     */
    private long endTime;
    
    private int online;

    private int rid;

    private int screen;

    /**
     * Must stay a Serializable type, because serializing a LiveRoom whose source is not null would
     * otherwise throw NotSerializableException.
     */
    private LiveSrc source;

    private long startTime;

    private String thumb;

    private String title;

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getOnline() {
        return this.online;
    }

    public int getRid() {
        return rid;
    }

    public int getScreen() {
        return screen;
    }

    public LiveSrc getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setSource(LiveSrc source) {
        this.source = source;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
