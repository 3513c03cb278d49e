/*
 * Bundles one WebPlayItemSource, a list of WebAdInfo and a map of string headers into a single
 * result. Every member is stored and returned by reference through plain accessors.
 */
package com.brirenix.hanju.model.bean.webvideo;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 网页视频资源结果
 */
@ServerData
public class WebVideoSourceResult implements Serializable {
    private WebPlayItemSource source;
    private List<WebAdInfo> ads;
    /**
     * Keys and values are both String, so each header name maps to exactly one value. Putting the
     * same name twice keeps only the last value.
     */
    private Map<String, String> headers;

    public List<WebAdInfo> getAds() {
        return ads;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public WebPlayItemSource getSource() {
        return source;
    }

    public void setAds(List<WebAdInfo> ads) {
        this.ads = ads;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setSource(WebPlayItemSource source) {
        this.source = source;
    }
}
