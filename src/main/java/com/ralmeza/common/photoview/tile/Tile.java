package com.ralmeza.common.photoview.tile;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A decoded piece of a large image and the source rectangle it covers.
 */
public class Tile {

    public final Bitmap bitmap;
    /**
     * Given in full-size source pixels, not in the bitmap's sampled pixels.
     */
    public final Rect rect;

    public Tile(Bitmap bitmap, Rect rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }
}
