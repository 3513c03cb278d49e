/*
 * Holds one ranked fan with getters and setters, Serializable so a ranking list of them can be
 * serialized whole.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A fan in a star's contribution ranking: the user, the rank index, rise since last time, gap to the one above.
 */
public class SvrStarFans implements Serializable {

    private int uid;
    private String nick;
    private String avatar;
    private String levelSimpleIcon;
    /**
     * index and rise are ints that read 0 when not set; rise is not limited to positive values
     * here.
     */
    private int index;
    private int rise;
    /**
     * Integer, unlike the other numbers, so a missing gap stays null; int g = getGap() throws
     * NullPointerException in that case, so check for null first.
     */
    private Integer gap;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevelSimpleIcon() {
        return levelSimpleIcon;
    }

    public void setLevelSimpleIcon(String levelSimpleIcon) {
        this.levelSimpleIcon = levelSimpleIcon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRise() {
        return rise;
    }

    public void setRise(int rise) {
        this.rise = rise;
    }

    public Integer getGap() {
        return gap;
    }

    public void setGap(Integer gap) {
        this.gap = gap;
    }
}
