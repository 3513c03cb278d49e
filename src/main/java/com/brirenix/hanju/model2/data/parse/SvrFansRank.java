package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A period of a star's fan contribution ranking: the star, the user, the period (phase) with its
 * title, and the ranking type.
 */
public class SvrFansRank implements Serializable {

    /**
     * type is the only field the constructor leaves unset, so it reads 0 until setType is called.
     */
    private int sid;
    private Integer uid;
    private Integer phase;
    private String title;
    private int type;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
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

    /**
     * No no-arg constructor is declared, so every instance needs sid, uid, phase and title up
     * front; uid and phase may be passed as null.
     */
    public SvrFansRank(int sid, Integer uid, Integer phase, String title) {
        this.sid = sid;
        this.uid = uid;
        this.phase = phase;
        this.title = title;
    }
}
