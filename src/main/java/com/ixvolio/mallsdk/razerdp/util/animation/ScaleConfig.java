package com.ixvolio.mallsdk.razerdp.util.animation;

/**
 * A scale between 0 and full size about a pivot (fractions of the view's size).
 */
public class ScaleConfig {
    public static final ScaleConfig CENTER = new ScaleConfig(0.5f, 0.5f);

    /**
     * Pivot as fractions of the view's size, 0.5 being the center. Only asAnimation reads it.
     */
    final float pivotX;
    final float pivotY;

    public ScaleConfig(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
