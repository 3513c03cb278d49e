/*
 * Bean holding what the task screen is built from: a point balance, a ptmall value, product beans
 * and four task lists, each exposed through a getter and setter. TaskDelegateAdapter.setData reads
 * it and hands each part to its own sub-adapter.
 */
package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrProductBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.ArrayList;
import java.util.List;

@ServerData
public class SvrPointInfo extends SvrBaseBean {
    /**
     * Only limitedTasks and products start as empty lists; carpTasks, dailyTasks and newbieTasks
     * stay null until their setters run, and any setter can also store null.
     */
    private List<SvrTask> carpTasks;
    private List<SvrTask> dailyTasks;
    private List<SvrTask> limitedTasks = new ArrayList<>();
    private List<SvrTask> newbieTasks;
    private int pointBalance;
    private List<SvrProductBean> products = new ArrayList<>();
    /**
     * TaskDelegateAdapter treats this as a flag, and only the value 1 counts as true.
     */
    private int ptmall;

    public List<SvrTask> getCarpTasks() {
        return carpTasks;
    }

    public List<SvrTask> getDailyTasks() {
        return dailyTasks;
    }

    public List<SvrTask> getLimitedTasks() {
        return limitedTasks;
    }

    public List<SvrTask> getNewbieTasks() {
        return newbieTasks;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public List<SvrProductBean> getProducts() {
        return products;
    }

    public int getPtmall() {
        return ptmall;
    }

    public void setCarpTasks(List<SvrTask> carpTasks) {
        this.carpTasks = carpTasks;
    }

    public void setDailyTasks(List<SvrTask> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public void setLimitedTasks(List<SvrTask> limitedTasks) {
        this.limitedTasks = limitedTasks;
    }

    public void setNewbieTasks(List<SvrTask> newbieTasks) {
        this.newbieTasks = newbieTasks;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    public void setProducts(List<SvrProductBean> products) {
        this.products = products;
    }

    public void setPtmall(int ptmall) {
        this.ptmall = ptmall;
    }
}
