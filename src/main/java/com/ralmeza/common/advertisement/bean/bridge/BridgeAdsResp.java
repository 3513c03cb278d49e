/*
 * The ad data sent back to the client: a code, a message and the list of AdsImpInfo entries. It is
 * plain data with no logic.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import java.util.List;

/**
 * <p>
 *     给客户端返回的广告数据
 * </p>
 */
public class BridgeAdsResp {


    /**
     * Each entry is one piece of material; this can be null or empty when no ad was served.
     */
    private List<AdsImpInfo> adsimp;
    private int code;
    private String msg;

    public List<AdsImpInfo> getAdsimp() {
        return adsimp;
    }
    
    public int getCode() {
        return code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setAdsimp(List<AdsImpInfo> adsimp) {
        this.adsimp = adsimp;
    }

    public void setCode(int code) {
        this.code = code;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
