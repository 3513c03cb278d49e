package com.brirenix.hanju.screen

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Holds the screen in its current orientation while an enter/exit animation runs, so a rotation
 * can't cut the animation off; unlock lets the sensor and the user's setting decide again.
 */
object ScreenLockHelper {

    @JvmStatic
    fun lock(activity: Activity) {
        // LOCKED holds whatever orientation is current at the moment of the call.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    @JvmStatic
    fun unlock(activity: Activity) {
        // UNSPECIFIED hands the choice back to the system.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
