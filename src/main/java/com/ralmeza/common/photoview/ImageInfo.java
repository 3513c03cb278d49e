package com.ralmeza.common.photoview;

import android.graphics.Rect;

/**
 * Where an image shows: the viewport it is seen through and the image's rectangle in it.
 */
public class ImageInfo {

    /**
     * Both rects stay null until a caller sets them; nothing here fills them.
     */
    public Rect viewportRect;
    public Rect imageRect;
}
