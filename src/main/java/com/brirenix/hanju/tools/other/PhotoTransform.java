/*
 * Scales a post's single photo for Glide to a fixed width that is derived from the screen, keeping
 * the photo's aspect ratio. The width is the only state, and it sets equality, the hash and the
 * disk cache key.
 */
package com.brirenix.hanju.tools.other;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A single photo of a post shown across the screen width less the page margins, at its own
 * aspect ratio.
 */
public class PhotoTransform extends BitmapTransformation {
    private static final String ID = "com.brirenix.hanju.tools.other.PhotoTransform";

    private final int mWidth;

    public PhotoTransform(int screenWidth, int horizontalMargins) {
        // Kept at 1 or more so that margins as wide as the screen still give a valid bitmap width.
        mWidth = Math.max(1, screenWidth - horizontalMargins);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap that already has the target width is returned unchanged, with no copy.
        if (toTransform.getWidth() == mWidth) {
            return toTransform;
        }
        // The multiplication is done in long to avoid int overflow: 1000×750 scaled to 500 gives a
        // height of 375; a very wide image is held to a height of 1.
        int height = Math.max(1, (int) ((long) toTransform.getHeight() * mWidth / toTransform.getWidth()));
        return Bitmap.createScaledBitmap(toTransform, mWidth, height, true);
    }

    @Override
    public boolean equals(Object o) {
        // Equality, the hash and the disk key all depend only on mWidth, so they have to change
        // together for Glide's caches to match.
        return o instanceof PhotoTransform && ((PhotoTransform) o).mWidth == mWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mWidth).getBytes(StandardCharsets.UTF_8));
    }
}
