/*
 * Holds one suggestion entry: its tip text, its type and a related video id, all strings with
 * plain accessors. BaiduTipResult keeps a list of these.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class BaiduTip {
    private String tipName;

    /**
     * 此提示的类型
     */
    private String type;

    /**
     * A plain String with no default, so it stays null until setVideoId is called.
     */
    private String videoId;

    public String getTipName() {
        return tipName;
    }

    public String getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
