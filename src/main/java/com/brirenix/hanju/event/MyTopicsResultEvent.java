/*
 * Plain mutable holder for a topic query result: a result code, a topic list, a timestamp, a more
 * value and a previous id. Plain accessors set and read each field with no checks, and unset
 * numbers read as 0 and topics as null.
 */
package com.brirenix.hanju.event;

import com.brirenix.hanju.model.net.bean.TopicInfo;

import java.util.List;

public class MyTopicsResultEvent {
    private int rescode;
    private List<TopicInfo> topics;
    private long ts;
    private int more;
    private int prevId;

    public int getMore() {
        return more;
    }

    public int getPrevId() {
        return prevId;
    }

    public int getRescode() {
        return rescode;
    }

    /**
     * Returns the stored list reference, so the caller shares it with whoever set it.
     */
    public List<TopicInfo> getTopics() {
        return topics;
    }

    public long getTs() {
        return ts;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
