package com.brirenix.tv.util;

import android.util.Log;

/**
 * Debug log of the player.
 */
public class LogUtil {

    /**
     * Writes at debug level; callers build the whole message, exceptions included, as one string.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
