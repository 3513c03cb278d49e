/*
 * Blurs a picture for Glide by drawing it into a small pooled bitmap and running alternating row
 * and column box blurs over its pixel array. Repeated box blurs come close to a Gaussian blur. The
 * returned bitmap keeps the reduced size. equals, hashCode and updateDiskCacheKey all depend on
 * the radius, so Glide's caches keep a separate entry per radius.
 */
package com.ralmeza.common.base.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the picture: it is shrunk by a quarter on each side and box
 * blurred with the given radius (three passes each way).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 4;

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division gives 0 for sides under 4 pixels, so each side is kept at least 1; a
        // 1000x750 picture becomes 250x187.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale squeezes the whole source into the small bitmap; the filter flag makes
        // the downscale interpolate rather than pick single pixels.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is given in source pixels, so it is scaled to the smaller bitmap and kept at
        // least 1: radius 25 becomes 6, radius 3 becomes 1.
        int r = Math.max(1, radius / SAMPLING);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box blur pass along the rows or the columns. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean rows) {
        // Rows are walked height times along the width; columns are walked width times down the
        // height, reading with a stride of width.
        int lines = rows ? height : width;
        int length = rows ? width : height;
        // Each line is copied out first so that averages use this pass's input values, not ones
        // already written back.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[rows ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // r 2, pixel 0 averages pixels 0 to 2 and count is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make it
                    // negative whenever alpha is above 127.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                // Each channel average stays within 0 to 255, so the shifts rebuild a packed ARGB
                // value without overlapping.
                pixels[rows ? l * width + i : i * width + l] =
                        (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same radius are equal, so Glide can reuse a memory-cached result.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return BlurTransformation.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class name followed by the radius, so radius 25 and radius 2 give
        // different keys.
        messageDigest.update((BlurTransformation.class.getName() + radius).getBytes(StandardCharsets.UTF_8));
    }
}
