package com.brirenix.hanju.tv_library.common;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks on image files picked for a post.
 */
public class FileCheckUtils {

    /** Largest image side a post takes, in pixels. */
    private static final int MAX_IMAGE_SIDE = 10000;

    /** The file starts with the GIF signature. */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(new File(path))) {
            // Only the three bytes "GIF" are checked, not the version. Files shorter than three
            // bytes count as not GIF.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    /** The image is longer than MAX_IMAGE_SIDE on a side. */
    public static boolean isImageLengthBeyondLimit(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read; no pixels are decoded or allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When decoding fails, the bounds are -1, so an unreadable file counts as within the
        // limit.
        return options.outWidth > MAX_IMAGE_SIDE || options.outHeight > MAX_IMAGE_SIDE;
    }
}
