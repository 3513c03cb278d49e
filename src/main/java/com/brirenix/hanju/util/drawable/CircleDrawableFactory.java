/*
 * Every factory method starts from oval, which builds an oval GradientDrawable with equal width
 * and height read from a dimen; the fill is then either one colour or a left-to-right gradient,
 * and the bordered and stroked variants add a stroke on top.
 */
package com.brirenix.hanju.util.drawable;

import android.graphics.drawable.GradientDrawable;

import com.brirenix.hanju.util.res.DimenUtils;

/**
 * Round colour swatches; sizes are dimen resources.
 */
public class CircleDrawableFactory {

    public static GradientDrawable createCircle(int color, int sizeRes) {
        GradientDrawable drawable = oval(sizeRes);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createBorderedCircle(int color, int strokeColor, int sizeRes, int strokeWidthRes) {
        GradientDrawable drawable = createCircle(color, sizeRes);
        // The stroke width is truncated to whole pixels, so a width of 4.5 px draws a 4 px border.
        drawable.setStroke((int) DimenUtils.getDimension(strokeWidthRes), strokeColor);
        return drawable;
    }

    /** A circle filled with a left-to-right gradient of the colours. */
    public static GradientDrawable createShape(int[] colors, int sizeRes) {
        GradientDrawable drawable = oval(sizeRes);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(colors);
        return drawable;
    }

    public static GradientDrawable createStrokedShape(int[] colors, int strokeColor, int sizeRes, int strokeWidthRes) {
        GradientDrawable drawable = createShape(colors, sizeRes);
        drawable.setStroke((int) DimenUtils.getDimension(strokeWidthRes), strokeColor);
        return drawable;
    }

    private static GradientDrawable oval(int sizeRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The dimen comes back in pixels after density scaling; the cast drops the fraction, so
        // 20.7 px gives a 20 px intrinsic size.
        int size = (int) DimenUtils.getDimension(sizeRes);
        drawable.setSize(size, size);
        return drawable;
    }
}
