package com.brirenix.hanju.tv_library.media;

import java.util.Locale;

/**
 * Play positions and lengths in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
 */
public class DurationFormatter {

    public static String format(long ms) {
        // Negative values show as "00:00" and milliseconds are truncated: 3_725_999 gives
        // "1:02:05".
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
