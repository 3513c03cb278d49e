/*
 * Holds one history record as plain fields with getters and setters: a String sid, an int cate, a
 * long t and an int sn. SvrSyncHistory carries a list of these records.
 */
package com.brirenix.hanju.model.bean.history;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrHistoryBean {
    String sid;
    int cate;
    long t;
    int sn;

    public int getCate() {
        return cate;
    }

    public String getSid() {
        return sid;
    }

    public int getSn() {
        return sn;
    }

    public long getT() {
        return t;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setT(long t) {
        this.t = t;
    }
}
