/*
 * Holds one report entry: a gvid, a request id, and two further strings, at and span. All four are
 * Strings with plain accessors and no checks.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class FeedReportItem {

    private String at;
    /**
     * 视频id
     */
    private String gvid;
    /**
     * 请求id
     */
    private String reqid;
    /**
     * Like the other fields, span is a String and stays null until setSpan is called.
     */
    private String span;

    public String getAt() {
        return at;
    }

    public String getGvid() {
        return gvid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSpan() {
        return span;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSpan(String span) {
        this.span = span;
    }
}
