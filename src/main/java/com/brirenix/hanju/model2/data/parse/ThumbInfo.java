/*
 * Serializable holder for an image url with its width and height, set and read as given.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One image with its size.
 */
public class ThumbInfo implements Serializable {

    private String url;
    /**
     * Both sizes stay 0 when unset, so a ratio built from them needs a zero check.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
