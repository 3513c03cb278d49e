/*
 * Holds one program: a title, an int qid, a progress string, two long time values, a done flag and
 * a list of SvrQxkSegment entries. SvrSeriesProgram keeps a list of these in qxkPrograms. The
 * segments list maps to the JSON key "fragments", as in SvrQxkInfo.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ServerData
public class SvrQxkProgram {

    /**
     * endTime and startTime are independent longs; nothing here checks that one is not earlier
     * than the other.
     */
    private long endTime;
    private String progress;
    private int qid;
    /**
     * The JSON key is "fragments", so a field rename here does not change what Gson reads as long
     * as this annotation stays.
     */
    @SerializedName("fragments")
    private List<SvrQxkSegment> segments;
    private long startTime;
    private String title;
    /**
     * A primitive boolean, unlike the Boolean in SvrQxkInfo, so it reads false when absent and
     * isTranDone can never return null.
     */
    private boolean tranDone;

    public long getEndTime() {
        return endTime;
    }

    public String getProgress() {
        return progress;
    }

    public int getQid() {
        return qid;
    }

    public List<SvrQxkSegment> getSegments() {
        return segments;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTranDone() {
        return tranDone;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setSegments(List<SvrQxkSegment> segments) {
        this.segments = segments;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranDone(boolean tranDone) {
        this.tranDone = tranDone;
    }
}
