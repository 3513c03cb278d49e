/*
 * Describes one segment with two int ids and three strings. SvrQxkInfo and SvrQxkProgram each keep
 * a list of these under the JSON key "fragments". Those containers also have their own fragNo or
 * qid fields, and nothing here links those values to the ones in each segment.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrQxkSegment {

    /**
     * fragNo and qid are primitives that read 0 until set, while gvid, pid and title start as
     * null.
     */
    private int fragNo;
    private String gvid;
    private String pid;
    private int qid;
    private String title;

    public int getFragNo() {
        return fragNo;
    }

    public String getGvid() {
        return gvid;
    }

    public String getPid() {
        return pid;
    }

    public int getQid() {
        return qid;
    }

    public String getTitle() {
        return title;
    }

    public void setFragNo(int fragNo) {
        this.fragNo = fragNo;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
