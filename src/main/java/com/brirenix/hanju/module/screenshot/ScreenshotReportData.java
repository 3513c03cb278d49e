/*
 * Holds nullable integer fields and two string lists behind plain getters and setters, and carries
 * the AppJson annotation. Only carp gets a default, 0 from the constructor; every other field
 * stays null until it is set.
 */
package com.brirenix.hanju.module.screenshot;

import com.ralmeza.common.base.annotation.AppJson;

import java.util.List;

@AppJson
public class ScreenshotReportData {
    private Integer danmu;
    private Integer forum;
    /**
     * Both list setters store the given reference directly, so the caller and this object share
     * the same list instance.
     */
    private List<String> sns;
    private Integer live;
    private Integer zy;
    private Integer dy;
    private Integer carp;

    private List<String> history;

    public ScreenshotReportData() {
        carp = 0;
    }

    public Integer getCarp() {
        return carp;
    }

    public Integer getDanmu() {
        return danmu;
    }

    public Integer getDy() {
        return dy;
    }

    public Integer getForum() {
        return forum;
    }

    public List<String> getHistory() {
        return history;
    }

    public Integer getLive() {
        return live;
    }

    public Integer getZy() {
        return zy;
    }

    public void setCarp(Integer carp) {
        this.carp = carp;
    }

    public void setDanmu(Integer danmu) {
        this.danmu = danmu;
    }

    public void setDy(Integer dy) {
        this.dy = dy;
    }

    public List<String> getSns() {
        return sns;
    }

    public void setSns(List<String> sns) {
        this.sns = sns;
    }

    public void setForum(Integer forum) {
        this.forum = forum;
    }

    public void setHistory(List<String> history) {
        this.history = history;
    }

    public void setLive(Integer live) {
        this.live = live;
    }

    public void setZy(Integer zy) {
        this.zy = zy;
    }
}
