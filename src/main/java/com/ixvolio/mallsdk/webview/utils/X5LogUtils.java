/*
 * Writes debug and error lines under one tag, but only after setIsLog(true).
 */
package com.ixvolio.mallsdk.webview.utils;

import android.util.Log;

public final class X5LogUtils {
    private static final String TAG = "X5WebView";
    /**
     * Static, so the switch holds for the whole process.
     */
    private static boolean isLog = false;

    private X5LogUtils() {
    }

    public static void setIsLog(boolean log) {
        isLog = log;
    }

    public static void d(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }
}
