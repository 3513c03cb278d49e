/*
 * Holds an upload token with its deadline, the server time, and a result code that isAllowed and
 * isValid interpret.
 */
package com.brirenix.hanju.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class UploadToken {
    /**
     * The fields are public, so they can be set without going through the setters.
     */
    public int rescode;
    public long deadline;
    public String uploadToken;
    public long serverTime;

    public long getDeadline() {
        return deadline;
    }

    public int getRescode() {
        return rescode;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    /**
     * 上传权限，rescode为40101时不允许上传
     */
    public boolean isAllowed() {
        // Only code 40101 denies an upload, so -1 still counts as allowed; check isValid as well.
        return rescode != 40101;
    }

    /**
     * 当rescode为-3、-1时，无效结果
     */
    public boolean isValid() {
        // Only -3 and -1 mark the result invalid; any other code, including 40101, counts as
        // valid.
        return rescode != -3 && rescode != -1;
    }


    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setUploadToken(String token) {
        this.uploadToken = token;
    }
}
