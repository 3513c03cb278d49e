package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.bean.DraftVideoCount;

import java.io.Serializable;

/**
 * A video the user submitted, as the server lists it: its ids, title, cover, length (seconds),
 * when it was last submitted, the review state (reviewStatus, with reviewInfo telling why it was
 * rejected), the video's own state, and its counts once published.
 */
public class SvrVideoDraft implements Serializable {

    /**
     * dvid is passed as the draft id when a draft is submitted again; gvid identifies the
     * published video and is what sharing uses.
     */
    private int dvid;
    private String gvid;
    private String title;
    private String thumb;
    /**
     * length is in seconds.
     */
    private int length;
    private String lastSubmit;
    private int reviewStatus;
    private String reviewInfo;
    private int videoStatus;
    /**
     * Counts are present only once the video is published. The class is Serializable so it can
     * travel as the "SvrDraft" extra.
     */
    private DraftVideoCount count;

    public int getDvid() {
        return dvid;
    }

    public String getGvid() {
        return gvid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getLength() {
        return length;
    }

    public String getLastSubmit() {
        return lastSubmit;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public String getReviewInfo() {
        return reviewInfo;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public DraftVideoCount getCount() {
        return count;
    }
}
