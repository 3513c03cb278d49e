package com.brirenix.hanju.module.time;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time as the pages show it: "HH:mm" for today (the player's clock, a play ended today),
 * "MM-dd HH:mm" for another day.
 */
public class TimeFormatUtils {

    public static String formatTime(long timeMillis) {
        String pattern = DateUtils.isToday(timeMillis) ? "HH:mm" : "MM-dd HH:mm";
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
        // Locale.CHINA keeps the output the same whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
