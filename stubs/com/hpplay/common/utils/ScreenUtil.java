package com.hpplay.common.utils;

import android.content.Context;

/**
 * Stand-in for the Lelink cast SDK's ScreenUtil, which no package registry serves.
 */
public class ScreenUtil {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
