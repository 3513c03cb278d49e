/*
 * A LitePal record with four ints (danmu, lmd, mode, wmode) and two strings (notice, sid);
 * extending DataSupport lets LitePal persist and query it, one column per field.
 */
package com.brirenix.hanju.model2.data.entity;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class ThirdPartSeriesEntity extends DataSupport {

    private int danmu;
    /**
     * The int fields have no range check here, so any value a setter receives is stored, and unset
     * ones persist as 0.
     */
    private int lmd;
    private int mode;
    private String notice;
    private String sid;
    private int wmode;

    public int getDanmu() {
        return danmu;
    }

    public int getLmd() {
        return lmd;
    }

    public int getMode() {
        return mode;
    }

    public String getNotice() {
        return notice;
    }

    public String getSid() {
        return sid;
    }

    public int getWmode() {
        return wmode;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setLmd(int lmd) {
        this.lmd = lmd;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setWmode(int wmode) {
        this.wmode = wmode;
    }
}
