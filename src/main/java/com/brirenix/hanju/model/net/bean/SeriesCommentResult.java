/*
 * Holds a list response of SeriesComment items with rescode and ts, shaped like ProgramResult but
 * for comments.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SeriesCommentResult {
    /**
     * Null until setComments is called; the list is stored by reference, so later changes to the
     * caller's list show through here.
     */
    private List<SeriesComment> comments;
    private int rescode;
    private long ts;

    public List<SeriesComment> getComments() {
        return comments;
    }

    public int getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public void setComments(List<SeriesComment> comments) {
        this.comments = comments;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
