/*
 * Reads the whole display's width in pixels through the window manager's real metrics, so system
 * bars are counted as well, unlike the app window's size.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtil {

    /**
     * 屏幕真实宽度(px)，含系统栏
     */
    @JvmStatic
    fun getRealScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // getRealMetrics fills the passed object in place, and its widthPixels is then read.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.widthPixels
    }
}
