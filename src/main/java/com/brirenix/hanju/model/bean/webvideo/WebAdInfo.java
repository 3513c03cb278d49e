/*
 * Holds a play URL string and a list of AdClickInfo entries, and WebVideoSourceResult keeps a list
 * of these. Serializing an instance with a non-empty list also needs AdClickInfo to be
 * Serializable.
 */
package com.brirenix.hanju.model.bean.webvideo;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

@ServerData
public class WebAdInfo implements Serializable {
    private List<AdClickInfo> adClickUrls;
    private String playUrl;

    public List<AdClickInfo> getAdClickUrls() {
        return adClickUrls;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setAdClickUrls(List<AdClickInfo> adClickUrls) {
        this.adClickUrls = adClickUrls;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
