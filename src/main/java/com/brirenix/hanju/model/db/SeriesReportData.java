/*
 * Records a sid, a pid and an int playTime as one LitePal row through DataSupport. Nothing here
 * merges repeated rows for the same sid and pid, so callers decide whether to update a row or add
 * one.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class SeriesReportData extends DataSupport {
    private String sid;
    private String pid;
    private int playTime;//播放时长
    public String getPid() {
        return pid;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getSid() {
        return sid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
