package com.brirenix.hanju.tv_library.common;

import android.util.Log;

/**
 * Log of the parsers and loaders: debug for traces, log for what went wrong.
 */
public class DebugLog {

    public static void debug(String tag, String msg) {
        // String.valueOf makes a null message log as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
