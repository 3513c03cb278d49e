package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Thumbnails of a video: cover image and first frame (its size gives the aspect ratio).
 */
public class SvrThumbInfo implements Serializable {

    private ThumbInfo thumb;
    /**
     * For example, a first frame 720 wide and 1280 tall gives 720 / 1280 = 0.5625; use
     * floating-point division.
     */
    private ThumbInfo firstFrame;

    public ThumbInfo getThumb() {
        return thumb;
    }

    public void setThumb(ThumbInfo thumb) {
        this.thumb = thumb;
    }

    public ThumbInfo getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(ThumbInfo firstFrame) {
        this.firstFrame = firstFrame;
    }
}
