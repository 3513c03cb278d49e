package com.brirenix.tv.info;

/**
 * A segment of a source that failed to resolve: its source name and segment id.
 */
public class SegmentInfo {

    /**
     * Both fields stay null until set; neither setter checks its value.
     */
    private String src;
    private String smid;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }
}
