package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with the notice shown on a live room or station.
 */
public class SvrLiveNoticeInfo extends SvrBaseBean {

    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
