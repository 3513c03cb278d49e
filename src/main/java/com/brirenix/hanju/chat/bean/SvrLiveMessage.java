/*
 * Holds one chat message as the server sends it, marked ServerData, with a plain getter and setter
 * for each field.
 */
package com.brirenix.hanju.chat.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrLiveMessage {

    /**
     * ChatMessageAdapter uses c as the text color, ORing in full alpha, un as the shown name and
     * val as the message text.
     */
    private int c;
    private long did;
    private long t;
    private String uid;
    private String un;
    private String val;

    public int getC() {
        return c;
    }

    public long getDid() {
        return did;
    }

    public long getT() {
        return t;
    }

    public String getUid() {
        return uid;
    }

    public String getUn() {
        return un;
    }

    public String getVal() {
        return val;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
