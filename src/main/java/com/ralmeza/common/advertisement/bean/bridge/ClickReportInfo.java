/*
 * One click report entry from ImpBannerInfo's clickreport list: a url, a float time and the int
 * hasckp. It is plain data with no logic.
 */
package com.ralmeza.common.advertisement.bean.bridge;

public class ClickReportInfo {
    private int hasckp;
    /**
     * Stored as a float, so a fractional value from the JSON is kept.
     */
    private float time;
    private String url;

    public int getHasckp() {
        return hasckp;
    }
    
    public float getTime() {
        return time;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setHasckp(int hasckp) {
        this.hasckp = hasckp;
    }
    
    public void setTime(float time) {
        this.time = time;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
}
