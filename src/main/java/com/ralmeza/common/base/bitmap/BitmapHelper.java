/*
 * Decodes bitmaps from a resource id or a content-resolver URI. It also writes a bitmap to a path
 * as full-quality JPEG, creating any missing parent folders first.
 */
package com.ralmeza.common.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bitmaps from resources and files, and writes them out as JPEG.
 */
public class BitmapHelper {

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The bitmap at the address, or null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // exists is checked first because mkdirs returns false for a folder that is already there,
        // which must not count as a failure.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail, but JPEG keeps no alpha, so transparent areas do
            // not survive.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
