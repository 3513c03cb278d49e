/*
 * Holds the fields describing one play source: the page and src strings, the identifier strings
 * pid, scid and sid, a name and an int sno. Each field has a plain getter and setter with no
 * checks.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class PlayFailSourceBean {

    private String page;

    private String pid;

    private String scid;

    private String sid;

    private String sname;

    /**
     * The only int field; every other field is a String that defaults to null, while sno defaults
     * to 0 when it is never set.
     */
    private int sno;

    private String src;

    public String getPage() {
        return page;
    }

    public String getPid() {
        return pid;
    }

    public String getScid() {
        return scid;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public int getSno() {
        return sno;
    }

    public String getSrc() {
        return src;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setSno(int sno) {
        this.sno = sno;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
