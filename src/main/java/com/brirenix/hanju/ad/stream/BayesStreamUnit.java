package com.brirenix.hanju.ad.stream;

import android.graphics.Bitmap;

/**
 * One in-feed ad from the Bayes ad network: its text and picture.
 */
public class BayesStreamUnit {

    private final String title;
    private final Bitmap bitmap;

    /**
     * title is null when the ad came with no text material.
     */
    public BayesStreamUnit(String title, Bitmap bitmap) {
        this.title = title;
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
