/*
 * Rounds a picture's corners for Glide through TransformationUtils.roundedCorners, which draws
 * into a bitmap taken from Glide's pool. Equality, hash and disk-cache key all come from the class
 * name and the radius, so each radius is cached separately.
 */
package com.ralmeza.common.base.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the picture's corners with the given radius in pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The radius is applied in pixels of the bitmap this receives; outWidth and outHeight do
        // not scale it.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Adding the radius keeps the hash in step with equals, which compares only the radius.
        return RoundedCornersTransformation.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name followed by the radius, as text, keys Glide's disk cache.
        messageDigest.update((RoundedCornersTransformation.class.getName() + radius).getBytes(StandardCharsets.UTF_8));
    }
}
