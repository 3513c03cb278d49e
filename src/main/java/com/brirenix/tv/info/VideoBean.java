/*
 * A plain holder with one getter and setter per field. Every field starts at its Java default
 * (null, 0 or false) until a setter is called, so a bean that was never filled in reads as level
 * 0, not M3U8, and with every flag off.
 */
package com.brirenix.tv.info;

/**
 * One playable address of an episode at one quality level, as the source parsers give it.
 */
public class VideoBean {

    /**
     * Null until setUrl is called; nothing in this class checks that it is set.
     */
    private String url;
    private int level;
    private String quality;
    /**
     * True when the address is an HLS (m3u8) playlist rather than a single file.
     */
    private boolean m3u8;
    private boolean airPlayUnsupported;
    private boolean needLoader;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.m3u8 = m3u8;
    }

    public boolean isAirPlayUnsupported() {
        return airPlayUnsupported;
    }

    public void setAirPlayUnsupported(boolean airPlayUnsupported) {
        this.airPlayUnsupported = airPlayUnsupported;
    }

    public boolean isNeedLoader() {
        return needLoader;
    }

    public void setNeedLoader(boolean needLoader) {
        this.needLoader = needLoader;
    }
}
