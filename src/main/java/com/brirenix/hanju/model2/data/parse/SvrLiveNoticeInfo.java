package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with the notice shown on a live room or station.
 */
public class SvrLiveNoticeInfo extends SvrBaseBean {

    /**
     * Null when the reply carries no notice; check before reading content.
     */
    private SvrNotice notice;

    public SvrNotice getNotice() {
        return notice;
    }

    public void setNotice(SvrNotice notice) {
        this.notice = notice;
    }
}
