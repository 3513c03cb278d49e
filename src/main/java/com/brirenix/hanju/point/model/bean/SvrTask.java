/*
 * Bean for a single task entry: counts, a limit, a point value, display strings, a type string and
 * a nested SvrTaskData, each reachable through a getter and setter. Unlike the other beans in this
 * package, it does not extend SvrBaseBean. Lists of it reach the task sub-adapters through
 * SvrPointInfo and TaskDelegateAdapter.
 */
package com.brirenix.hanju.point.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrTask {
    private int consecutiveCount;
    private int cpCount;
    private int cpLimit;
    private int cpPoint;
    /**
     * No default, so getData returns null until setData is called.
     */
    private SvrTaskData data;
    private String intro;
    private int rpts;
    private String title;

    /**
     * A free-form String; nothing here checks it against TaskType.
     */
    private String type;

    public int getConsecutiveCount() {
        return consecutiveCount;
    }

    public int getCpCount() {
        return cpCount;
    }

    public int getCpLimit() {
        return cpLimit;
    }

    public int getCpPoint() {
        return cpPoint;
    }

    public SvrTaskData getData() {
        return data;
    }

    public String getIntro() {
        return intro;
    }

    public int getRpts() {
        return rpts;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setConsecutiveCount(int consecutiveCount) {
        this.consecutiveCount = consecutiveCount;
    }

    public void setCpCount(int cpCount) {
        this.cpCount = cpCount;
    }

    public void setCpLimit(int cpLimit) {
        this.cpLimit = cpLimit;
    }

    public void setCpPoint(int cpPoint) {
        this.cpPoint = cpPoint;
    }

    public void setData(SvrTaskData data) {
        this.data = data;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRpts(int rpts) {
        this.rpts = rpts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
