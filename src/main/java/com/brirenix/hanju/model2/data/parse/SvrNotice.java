package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A notice toast of a live room: its text and how many seconds it shows.
 */
public class SvrNotice implements Serializable {

    private String content;
    /**
     * Reads 0 when absent; no lower bound is enforced here.
     */
    private int duration;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
