package com.brirenix.hanju.contribute.model.bean;

/**
 * A published video sent back to drafts to be edited and submitted again.
 */
public class SvrSubmitVideoBean {

    /**
     * The one value this carries: the published video's gvid.
     */
    private final String gvid;

    public SvrSubmitVideoBean(String gvid) {
        this.gvid = gvid;
    }
}
