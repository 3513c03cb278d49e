/*
 * Holds nine String fields of client information with plain getters and setters and no validation.
 * FeedDataJsonBean carries one instance as its model.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class FeedReportBean {

    /**
     * dsy, ht, pmd, pmk and wd carry no comment. Every field here is a String, so any numeric
     * value arrives as text, and each field stays null when unset.
     */
    private String dsy;
    /**
     * 设备类型
     */
    private String dt;

    private String ht;

    /**
     * 网络类型
     */
    private String nt;
    /**
     * 手机操作系统类型
     */
    private String ov;

    private String pmd;
    private String pmk;
    /**
     * 浏览器 ua
     */
    private String ua;
    private String wd;

    public String getDsy() {
        return dsy;
    }

    public String getDt() {
        return dt;
    }

    public String getHt() {
        return ht;
    }

    public String getNt() {
        return nt;
    }

    public String getOv() {
        return ov;
    }

    public String getPmd() {
        return pmd;
    }

    public String getPmk() {
        return pmk;
    }

    public String getUa() {
        return ua;
    }

    public String getWd() {
        return wd;
    }

    public void setDsy(String dsy) {
        this.dsy = dsy;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPmd(String pmd) {
        this.pmd = pmd;
    }

    public void setPmk(String pmk) {
        this.pmk = pmk;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }
}
