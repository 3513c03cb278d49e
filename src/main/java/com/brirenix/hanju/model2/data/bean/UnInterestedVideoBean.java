package com.brirenix.hanju.model2.data.bean;

/**
 * Body of marking a video as not interesting.
 */
public class UnInterestedVideoBean {

    /**
     * No setter: the video id is fixed when the body is built.
     */
    private String gvid;

    public String getGvid() {
        return gvid;
    }

    public UnInterestedVideoBean(String gvid) {
        this.gvid = gvid;
    }
}
