package com.brirenix.hanju.common;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tablet checks for layouts and play pages.
 */
public class DeviceCheck {
    public static final DeviceCheck INSTANCE = new DeviceCheck();
    /**
     * The same object as INSTANCE under a second name.
     */
    public static final DeviceCheck instance = INSTANCE;

    public static boolean isPad(Context context) {
        return DisplayUtils.isPad(context);
    }

    /** 1: a tablet held in landscape, laid out side by side; 0 otherwise. */
    public static int getLayoutMode(Context context) {
        // Read from the current configuration, so the mode follows each rotation.
        return isPad(context) && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static int getDeviceType(Context context) {
        return getLayoutMode(context);
    }

    /** A tablet opens the full play page rather than playing in the list. */
    public static boolean shouldOpenPlayPage(Context context) {
        return isPad(context);
    }

    /** No device restricts the tiny player. */
    public static boolean isRestricted() {
        return false;
    }
}
