/*
 * Tells whether an activity is in split-screen mode and gives the display size in pixels from a
 * context's resources.
 */
package com.brirenix.hanju.tv_library.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Split-screen state and the size of the window the app is shown in.
 */
public class MultiWindowUtil {

    public static boolean isInMultiWindow(Activity activity) {
        // isInMultiWindowMode exists only from Android N on, so older systems and a null activity
        // give false.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInMultiWindowMode();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
