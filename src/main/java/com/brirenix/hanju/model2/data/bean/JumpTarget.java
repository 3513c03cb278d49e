package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * An episode of a series the player can jump to: series id, episode number (serialNo), title,
 * type (main feature or extra), when it was updated, and cache 1 = may be downloaded.
 */
public class JumpTarget implements Serializable {

    private String sid;
    private int serialNo;
    private String title;
    private int type;
    private long updateTime;
    /**
     * Kept as the server's int, read only through canCache for the yes/no answer.
     */
    private int cache;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    /**
     * Only exactly 1 allows download; 0 or any other value forbids it.
     */
    public boolean canCache() {
        return cache == 1;
    }
}
