package com.brirenix.hanju.model.upload.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture down to at most MAX_SIDE pixels on its long side (AVATAR_SIDE for an avatar)
 * and writes it as a JPEG.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1920;
    private static final int AVATAR_SIDE = 640;
    private static final int QUALITY = 80;

    /**
     * Compresses src into dst; false when src cannot be decoded or dst cannot be written.
     */
    public static boolean compress(String src, String dst, boolean avatar) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int maxSide = avatar ? AVATAR_SIDE : MAX_SIDE;
        int sample = 1;
        // Picks the largest power-of-two sample that keeps the long side at or above maxSide. For
        // 4000 px and maxSide 1920: 4000/2 = 2000 ≥ 1920, so sample 2; 4000/4 = 1000 stops.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling can leave the picture larger than maxSide. It is then scaled exactly with the
        // aspect ratio kept: 2000x1500 becomes 1920x1440.
        if (longSide > maxSide) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longSide,
                    bitmap.getHeight() * maxSide / longSide, true);
            // The original is freed at once, so only one full bitmap stays alive.
            bitmap.recycle();
            bitmap = scaled;
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            // Always written as JPEG at quality 80, whatever the source format; transparency is
            // lost.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Freed after writing, whether the write succeeded or failed.
            bitmap.recycle();
        }
    }
}
