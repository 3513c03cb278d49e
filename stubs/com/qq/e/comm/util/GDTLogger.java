package com.qq.e.comm.util;

import android.util.Log;

/**
 * Stand-in for the GDT SDK's logger (not served).
 */
public class GDTLogger {

    private static final String TAG = "gdt_ad_mob";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable th) {
        Log.e(TAG, msg, th);
    }
}
