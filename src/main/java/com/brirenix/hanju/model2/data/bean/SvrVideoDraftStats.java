/*
 * Holds four integer tallies (accept, reject, total, wait) marked @ServerData, each with a plain
 * getter and setter.
 */
package com.brirenix.hanju.model2.data.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrVideoDraftStats {

    private int accept;
    private int reject;
    /**
     * total is stored as given and never computed from the other three, so nothing here keeps
     * total equal to accept + reject + wait.
     */
    private int total;
    private int wait;

    public int getAccept() {
        return accept;
    }

    public int getReject() {
        return reject;
    }

    public int getTotal() {
        return total;
    }

    public int getWait() {
        return wait;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
