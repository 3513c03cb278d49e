package com.brirenix.tv;

import android.content.Context;

import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.util.LogUtil;

import java.util.Locale;

/**
 * Builds player controllers from their classes, and formats play times for them.
 */
public class ControllerFactory {

    /**
     * Calls the controller's (Context) constructor; null when the class is null or cannot be
     * built that way.
     */
    public static BaseController create(Class<? extends BaseController> clazz, Context context) {
        if (clazz == null) {
            return null;
        }
        try {
            // Needs a public constructor that takes exactly a Context; getConstructor finds public
            // ones only.
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Any failure, including an exception thrown by the constructor itself, is logged and
            // turned into null.
            LogUtil.log("ControllerFactory", "create " + clazz.getName() + " failed: " + e);
            return null;
        }
    }

    /**
     * Milliseconds as m:ss style text, "mm:ss" below an hour and "h:mm:ss" from an hour on.
     */
    public static String formatTime(long timeMs) {
        // Negative times count as 0. Examples: 3723000 ms gives "1:02:03", and 59000 ms gives
        // "00:59".
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII on every device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
