/*
 * Holds a reply that issues an upload token, together with a deadline and a timestamp stored as
 * longs and an integer result code.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class UploadTokenResult {

    private long deadline;
    private int rescode;
    private long ts;
    /**
     * Null until set; reading it on a default-constructed object yields null.
     */
    private String uploadToken;

    public long getDeadline() {
        return deadline;
    }

    public int getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
