/*
 * Exposes three native functions through public static wrappers that only forward their arguments:
 * play-URL parameters for a file, a per-host key, and a per-host flag for the timestamp form.
 */
package com.nornezo.cores;

import android.content.Context;

public class WasuSdk {

    private static native String getPwdOriginal(Context context, String fileUrl, String userAgent, String time);

    private static native String getUrlKey(Context context, String host);

    private static native String getNewUrlKey(Context context, String host);

    public static String getPlayUrlParams(Context context, String fileUrl,
                                          String userAgent, String time) {
        return WasuSdk.getPwdOriginal(context, fileUrl, userAgent, time);
    }

    public static String getUrlKeyParams(Context context, String host) {
        return WasuSdk.getUrlKey(context, host);
    }

    public static String getNewUrlKeyParams(Context context, String host) {
        return WasuSdk.getNewUrlKey(context, host);

    }

    public static void init() {

        // Must run before any wrapper is called, since until the library is loaded each native
        // method throws UnsatisfiedLinkError.
        System.loadLibrary("Wasusdk45");
    }
}
