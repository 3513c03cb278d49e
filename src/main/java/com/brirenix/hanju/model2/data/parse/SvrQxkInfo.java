/*
 * Holds an ordered list of SvrQxkSegment entries together with an int fragNo and a nullable
 * Boolean tranDone. The same JSON key, fragments, feeds the segments field here and in
 * SvrQxkProgram.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ServerData
public class SvrQxkInfo {
    /**
     * A boxed Boolean, so it is null when never set. A caller that unboxes getTranDone without a
     * null check gets a NullPointerException.
     */
    private Boolean tranDone;
    private int fragNo;

    /**
     * Gson reads and writes this field under the JSON key "fragments", not "segments".
     */
    @SerializedName("fragments")
    private List<SvrQxkSegment> segments;

    public int getFragNo() {
        return fragNo;
    }

    public List<SvrQxkSegment> getSegments() {
        return segments;
    }

    public Boolean getTranDone() {
        return tranDone;
    }

    public void setFragNo(int fragNo) {
        this.fragNo = fragNo;
    }

    public void setSegments(List<SvrQxkSegment> segments) {
        this.segments = segments;
    }

    public void setTranDone(Boolean tranDone) {
        this.tranDone = tranDone;
    }

}
