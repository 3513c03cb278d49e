package com.brirenix.hanju.model.db;

import java.io.Serializable;

/**
 * Topic count of a series (from the series' count JSON).
 */
public class SvrTopicCount implements Serializable {

    /**
     * topic defaults to 0 when never set, so a missing count reads as zero.
     */
    private int topic;

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }
}
