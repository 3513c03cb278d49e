/*
 * Immutable: the series id is set once at construction and read through getSeriesId.
 */
package com.brirenix.hanju.event;

/**
 * 剧集加入缓存的事件
 */
public class VideoCacheItemAddEvent {
    private final String seriesId;

    public VideoCacheItemAddEvent(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesId() {
        return seriesId;
    }
}
