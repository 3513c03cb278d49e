package com.brirenix.hanju.util;

import android.app.Activity;

/**
 * A page's window background from a drawable resource (under a transparent status bar).
 */
public class ActivityBackgroundHelper {
    public static void setBackground(Activity activity, int drawableRes) {
        // A null activity is skipped without error.
        if (activity != null) {
            activity.getWindow().setBackgroundDrawableResource(drawableRes);
        }
    }
}
