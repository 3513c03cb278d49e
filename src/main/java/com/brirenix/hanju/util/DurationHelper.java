package com.brirenix.hanju.util;

import java.util.Locale;

/**
 * A duration in milliseconds as mm:ss, or h:mm:ss from an hour on.
 */
public class DurationHelper {
    public static String format(long millis) {
        // Negative values show as 00:00. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
        // 01:05.
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
