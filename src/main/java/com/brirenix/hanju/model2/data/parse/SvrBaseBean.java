/*
 * Base class for the response beans that extend it, carrying the fields they share: a message, a
 * result code, a timestamp, a domain and a few further values.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrBaseBean {
    /**
     * ab415 and message are plain strings and stay null when never set.
     */
    private String ab415;
    // 域名地址
    private String domain;
    private String message;
    // 服务器时间戳
    private long ts;
    // 错误码
    private int rescode;
    /**
     * rmIntv is a primitive int like rescode and reads 0 when never set, so a real 0 cannot be
     * told apart from an absent value.
     */
    private int rmIntv;
    /**
     * yc and ycv are boxed Integers, so unlike rmIntv an absent value reads as null, and unboxing
     * them unchecked throws NullPointerException.
     */
    private Integer yc;
    private Integer ycv;

    public String getAb415() {
        return ab415;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    public int getRescode() {
        return rescode;
    }

    public int getRmIntv() {
        return rmIntv;
    }

    /**
     * ts is a long and reads 0 until it is set.
     */
    public long getTs() {
        return ts;
    }

    public Integer getYc() {
        return yc;
    }

    public Integer getYcv() {
        return ycv;
    }

    public void setAb415(String ab415) {
        this.ab415 = ab415;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setRmIntv(int rmIntv) {
        this.rmIntv = rmIntv;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setYc(Integer yc) {
        this.yc = yc;
    }

    public void setYcv(Integer ycv) {
        this.ycv = ycv;
    }
}
