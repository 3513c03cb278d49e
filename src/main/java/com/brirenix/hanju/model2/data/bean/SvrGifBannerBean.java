package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Media of a banner: a text line and an (animated) image shown for duration seconds.
 */
public class SvrGifBannerBean implements Serializable {

    private String text;
    private Image image;

    public String getText() {
        return text;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Serializable as well, because the outer bean holds one and serializing it would otherwise
     * fail.
     */
    public static class Image implements Serializable {

        private String url;
        /**
         * In seconds. It is 0 when never filled in, since int defaults to 0.
         */
        private int duration;

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
