package com.brirenix.hanju.media.tools

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Window helpers of the full-screen pages: a transparent status bar the page draws under, the
 * bar heights, and moving a view down below the status bar.
 */
object ActivityWindowHelper {

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) {
        setTransparentStatusBar(activity.window)
    }

    @JvmStatic
    fun setTransparentStatusBar(window: Window) {
        // While the translucent flag is set, the system tints the bar and ignores statusBarColor,
        // so the flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Keeps the existing flags and lays the page out under the status bar. The stable flag
        // keeps the layout from shifting when bars come and go.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    @JvmStatic
    fun navBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    /** True when the activity's window shows a navigation bar at its bottom. */
    @JvmStatic
    fun hasNavBar(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is null until the decor view is attached to a window, which counts as no bar.
            val insets = activity.window.decorView.rootWindowInsets ?: return false
            return insets.stableInsetBottom > 0
        }
        // Below M, this falls back to whether the platform defines a navigation bar height.
        return navBarHeight(activity) > 0
    }

    /** Adds the status bar's height to the view's top padding, once. */
    @JvmStatic
    fun fitStatusBar(view: View?) {
        // The tag keeps the bar height from being added twice when the same view is passed again.
        if (view == null || view.getTag(TAG_FITTED) == true) {
            return
        }
        view.setTag(TAG_FITTED, true)
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(view.context),
                view.paddingRight, view.paddingBottom)
    }

    private fun dimen(context: Context, name: String): Int {
        // Reads the platform's own dimension. It gives 0 when the name is not defined there.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private val TAG_FITTED = com.bsy.hz.R.id.status_bar_fitted
}
