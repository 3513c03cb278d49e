/*
 * PlayItemSource keeps a list of these objects and finds one by its level number through
 * getTargetLevel. It judges a source playable or downloadable by whether the first entry's playUrl
 * or fullUrl is non-null. Setters store values as given, and getters return them unchanged.
 * Implementing Serializable lets an instance be written with standard Java serialization. Every
 * field is a String, a primitive or an Integer, so no other type needs to be serializable for
 * that.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * 视频清晰度对象，包含视频url及其他属性。
 */
@ServerData
public class PlayItemSourceLevel implements Serializable {

    private String backupUrl;
    private String extra;
    private int format;
    private String fullUrl;
    /**
     * This is boxed, so it is null until set. PlayItemSource.getTargetLevel matches entries by
     * comparing this value with an int, which unboxes it.
     */
    private Integer level;
    private String name;
    private String playUrl;
    private String resolution;
    private boolean showTip;
    private boolean trial;
    private boolean vnjoy;

    /**
     * Only this flag and isBaiduYun use is-prefixed field names with getIs and setIs accessors;
     * showTip, trial and vnjoy use isShowTip-style getters instead. The explicit false equals the
     * default a boolean field gets anyway.
     */
    private boolean isM3U8 = false;

    private boolean isBaiduYun = false;


    public String getBackupUrl() {
        return backupUrl;
    }

    public String getExtra() {
        return extra;
    }

    public int getFormat() {
        return format;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public boolean getIsBaiduYun() {
        return this.isBaiduYun;
    }

    public boolean getIsM3U8() {
        return this.isM3U8;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isVnjoy() {
        return vnjoy;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void setIsBaiduYun(boolean isBaiduYun) {
        this.isBaiduYun = isBaiduYun;
    }

    public void setIsM3U8(boolean isM3U8) {
        this.isM3U8 = isM3U8;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setVnjoy(boolean vnjoy) {
        this.vnjoy = vnjoy;
    }
}
