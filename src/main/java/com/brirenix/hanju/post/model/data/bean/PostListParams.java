package com.brirenix.hanju.post.model.data.bean;

/**
 * Whose posts a list holds: a video's (its gvid and video type) or a topic's (its tid and board
 * id).
 */
public class PostListParams {

    /** 1: a video's posts, by gvid; 0: a topic's posts, by tid. */
    private final int type;
    private final String gvid;
    private final int videoType;
    private final int tid;
    private final int bid;

    /**
     * A video's list has no topic, so tid is 0 and bid is -1.
     */
    public PostListParams(String gvid, int videoType) {
        this.type = 1;
        this.gvid = gvid;
        this.videoType = videoType;
        this.tid = 0;
        this.bid = -1;
    }

    /**
     * A topic's list has gvid null and videoType 0.
     */
    public PostListParams(int tid, int bid) {
        this.type = 0;
        this.gvid = null;
        this.videoType = 0;
        this.tid = tid;
        this.bid = bid;
    }

    public int getType() {
        return type;
    }

    public String getGvid() {
        return gvid;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getTid() {
        return tid;
    }

    public int getBid() {
        return bid;
    }
}
