package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video in a list, with whether its impression was already reported.
 */
public class VideoItem {

    /**
     * The item is fixed at construction; only the impression flag changes.
     */
    private HotVideoItem item;
    private boolean impressed;

    /**
     * Starts as not yet impressed.
     */
    public VideoItem(HotVideoItem item) {
        this.item = item;
    }

    public VideoItem(HotVideoItem item, boolean impressed) {
        this.item = item;
        this.impressed = impressed;
    }

    public HotVideoItem getItem() {
        return item;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }
}
