/*
 * Looks up the platform's status_bar_height dimension by name and converts it to pixels;
 * getStatusBarHeight is only an alias for it.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context

object ScreenUtils {

    /**
     * 状态栏高度(px)，取不到时为0
     */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when no such resource exists, so the size is read only for a
        // positive id.
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getStatusHeight(context)
}
