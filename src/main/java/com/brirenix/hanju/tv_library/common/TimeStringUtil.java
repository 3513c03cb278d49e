package com.brirenix.hanju.tv_library.common;

/**
 * Count text for the small badges, as NumberFormatter writes counts ("1.2万").
 */
public class TimeStringUtil {

    public static String getPlayCountString(int count) {
        // Example: 12_345 gives "1.2万".
        return NumberFormatter.formatCount(count);
    }
}
