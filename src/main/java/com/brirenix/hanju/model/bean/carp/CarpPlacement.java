/*
 * Describes one placement: an int adv, identifiers such as appId, placeId and unitId, a channel,
 * and a nested CarpAppInfo. The class has only plain getters and setters, with no validation or
 * defaults beyond those of Java.
 */
package com.brirenix.hanju.model.bean.carp;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class CarpPlacement {
    /**
     * As an int, this reads 0 when never set, while every other field reads null.
     */
    private int adv;
    private String ak;
    private String appId;
    /**
     * This holds a nested object; getAppInfo returns null unless it was set, so check before
     * reading its fields.
     */
    private CarpAppInfo appInfo;
    private String channel;
    private String placeId;
    private String placeName;
    private String unitId;

    public int getAdv() {
        return adv;
    }

    public String getAk() {
        return ak;
    }

    public String getAppId() {
        return appId;
    }

    public CarpAppInfo getAppInfo() {
        return appInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAdv(int adv) {
        this.adv = adv;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(CarpAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
