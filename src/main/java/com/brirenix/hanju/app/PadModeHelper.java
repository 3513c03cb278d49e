package com.brirenix.hanju.app;

import android.content.Context;

/**
 * Pad mode: the device's smallest screen width is that of a tablet (600dp and more).
 */
public class PadModeHelper {
    private static final int PAD_MIN_WIDTH_DP = 600;

    public static boolean isPadMode(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a tablet counts as pad in both
        // orientations; a null context gives false.
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_MIN_WIDTH_DP;
    }
}
