package com.brirenix.hanju.ad.bayes;

import android.graphics.Bitmap;

/**
 * One banner from the Bayes ad network: its picture and how long the banner stays, in seconds.
 */
public class BayesBannerData {

    private final Bitmap bitmap;
    private final int duration;

    /**
     * duration is in seconds, the same for every banner of one load.
     */
    public BayesBannerData(Bitmap bitmap, int duration) {
        this.bitmap = bitmap;
        this.duration = duration;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDuration() {
        return duration;
    }
}
