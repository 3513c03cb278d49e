package com.brirenix.hanju.model.upload.check;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.File;

/**
 * Size rules for pictures picked for upload: larger than MAX_SIZE cannot be picked; larger than
 * COMPRESS_SIZE is compressed before it is uploaded.
 */
public class ImageCompressCheck {

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; the product fits in an int.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;
    private static final long COMPRESS_SIZE = 1024 * 1024;

    public static boolean isSizeAllowed(PhotoInfo photo) {
        // A missing file has length 0, so it passes this check.
        return photo != null && photo.path != null && new File(photo.path).length() <= MAX_SIZE;
    }

    public static boolean needsCompress(String filePath) {
        return filePath != null && new File(filePath).length() > COMPRESS_SIZE;
    }
}
