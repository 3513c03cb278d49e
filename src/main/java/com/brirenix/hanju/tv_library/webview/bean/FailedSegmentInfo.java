/*
 * Holds two string values, src and smid, as a plain settable pair; VideoSrcEx2Bean keeps one as
 * parseFailedSegment.
 */
package com.brirenix.hanju.tv_library.webview.bean;

public class FailedSegmentInfo {

    private String src;
    private String smid;

    public String getSmid() {
        return smid;
    }

    public String getSrc() {
        return src;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
