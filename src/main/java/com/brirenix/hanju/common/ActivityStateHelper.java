package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Screen state of activities: tablets (which keep their own orientation), foldables and whether
 * an activity is still in the foreground.
 */
public class ActivityStateHelper {

    /** A tablet: pages there may rotate, so the portrait lock is not applied. */
    public static boolean isPadMode(Context context) {
        return DisplayUtils.isPad(context);
    }

    /**
     * True only on a tablet, the same as isPadMode.
     */
    public static boolean isOrientationLocked(Activity activity) {
        return isPadMode(activity);
    }

    public static boolean isScreenRotatable(Context context) {
        // A null context is never rotatable.
        return context != null && isPadMode(context);
    }

    /** In landscape, Back leaves the page on a tablet; a phone first returns to portrait. */
    public static boolean shouldExitOnBack(Activity activity) {
        return isPadMode(activity);
    }

    public static boolean isForeground(Activity activity) {
        // False for null, and for an activity that is finishing or already destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Foldable devices and their state (0 folded, 1 unfolded). */
    public static class DeviceCheck {

        public static boolean isFoldable(Context context) {
            // A hinge angle sensor marks a foldable; a null context is not one.
            return context != null && context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
        }

        public static int getScreenState(Context context) {
            if (!isFoldable(context)) {
                return 0;
            }
            // Unfolded when the smallest width reaches 600 dp, the tablet threshold of
            // DisplayUtils.isPad. A device that is not foldable always reads 0.
            return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
        }

        public static boolean isPad(Context context) {
            return DisplayUtils.isPad(context);
        }

        /** 1: a tablet in its side-by-side landscape layout. */
        public static int getDeviceType(Context context) {
            // Fully qualified because this nested class shares its name with the top-level
            // DeviceCheck.
            return com.brirenix.hanju.common.DeviceCheck.getLayoutMode(context);
        }

        /** No device is flagged to ignore multi-window changes. */
        public static boolean isMultiWindowIgnored() {
            return false;
        }

        public static boolean isBlocked() {
            return false;
        }

        public static boolean shouldSkipLayoutReset() {
            return false;
        }
    }
}
