package com.brirenix.hanju.model2.data.bean;

/**
 * Body of liking or disliking a danmaku: the episode (pid) and the danmaku id.
 */
public class DanmakuOperationBean {

    private String pid;
    /**
     * Boxed, so a missing danmaku id stays null rather than 0.
     */
    private Long did;

    public String getPid() {
        return pid;
    }

    public Long getDid() {
        return did;
    }

    public DanmakuOperationBean(String pid, Long did) {
        this.pid = pid;
        this.did = did;
    }
}
