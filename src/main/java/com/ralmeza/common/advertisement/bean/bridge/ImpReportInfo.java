/*
 * One impression report entry: a URL and a float time from the ImpBannerInfo impreport list.
 */
package com.ralmeza.common.advertisement.bean.bridge;

/**
 * <p>
 *     广告曝光时，和服务器的一些交互
 * </p>
 */
public class ImpReportInfo {
    
    private float time;
    private String url;

    public float getTime() {
        return time;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setTime(float time) {
        this.time = time;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
}
