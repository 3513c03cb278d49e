/*
 * Pairs a play URL with the HTTP header map that goes with it.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.Map;

@ServerData
public class RslvPlayInfo {

    // 解析地址
    private String playUrl;
    // 解析所需的http头部信息
    private Map<String, String> header;

    /**
     * The map is returned and stored by reference, so edits a caller makes to it change this
     * object's headers.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
