/*
 * Two file helpers: the MD5 of a text as hex, and a picture folder that falls back to internal
 * storage.
 */
package com.ixvolio.mallsdk.webview.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WebFileUtils {
    private WebFileUtils() {
    }

    public static String getStringMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes and %032x puts them back, so the result is
            // always 32 digits; signum 1 keeps a digest whose top bit is set positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result is the decimal hashCode, which is shorter and may be
            // negative.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * The app's own pictures folder (no storage permission needed), made when missing.
     */
    public static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
