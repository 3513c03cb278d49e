/*
 * Works as a builder. with() makes a fresh instance per call, and the setters only record choices;
 * colour resources are resolved at once. init() then writes everything to the window in one pass:
 * it sets the bar colours and builds one systemUiVisibility mask from fullScreen, hideBar and the
 * dark-icon choices. Last, it can turn on fitsSystemWindows for the content root and pad the title
 * bar. Nothing reaches the window before init is called.
 */
package com.ixvolio.mallsdk.immersionbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Status and navigation bar settings of one activity, collected and applied by init().
 */
class ImmersionBar private constructor(private val activity: Activity) {
    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }

    private var fullScreen = false
    private var barHide = BarHide.FLAG_SHOW_BAR
    private var statusBarColor = Color.TRANSPARENT
    private var navigationBarColor = Color.BLACK
    private var statusBarDarkFont = false
    private var autoDarkMode = false
    private var autoNavigationBarDarkMode = false
    private var navigationBarEnable = true
    private var fitsSystemWindows = false
    private var titleBar: View? = null

    fun fullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }

    fun hideBar(barHide: BarHide) = apply { this.barHide = barHide }

    /**
     * Takes a colour resource id, not a colour value, and resolves it at once through the
     * activity.
     */
    fun statusBarColor(@ColorRes color: Int) = apply { statusBarColor = ContextCompat.getColor(activity, color) }

    fun transparentStatusBar() = apply { statusBarColor = Color.TRANSPARENT }

    fun navigationBarColor(@ColorRes color: Int) = apply { navigationBarColor = ContextCompat.getColor(activity, color) }

    fun navigationBarEnable(enable: Boolean) = apply { navigationBarEnable = enable }

    fun statusBarDarkFont(dark: Boolean) = apply { statusBarDarkFont = dark }

    // 自动根据状态栏和导航栏颜色调整深色亮色模式
    fun autoDarkModeEnable(enable: Boolean) = apply {
        // Turns both the status and navigation auto modes on or off. A later
        // autoNavigationBarDarkModeEnable call can switch the navigation one alone.
        autoDarkMode = enable
        autoNavigationBarDarkMode = enable
    }

    fun autoNavigationBarDarkModeEnable(enable: Boolean) = apply { autoNavigationBarDarkMode = enable }

    fun fitsSystemWindows(fits: Boolean) = apply { fitsSystemWindows = fits }

    // 标题栏下移状态栏高度，避免被状态栏遮挡
    fun titleBar(view: View?) = apply { titleBar = view }

    /**
     * A fully transparent colour never counts as light. Otherwise a weighted brightness above 186
     * is light: white scores 255 and is light, while pure red scores 299 * 255 / 1000 = 76 and is
     * not.
     */
    private fun isLight(color: Int): Boolean =
        Color.alpha(color) != 0 && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186

    fun init() {
        val window = activity.window
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, so the
        // window paints the colours set below behind the bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        // When disabled, the navigation bar keeps whatever colour the window already had.
        if (navigationBarEnable) window.navigationBarColor = navigationBarColor
        // Content always lays out behind the status bar, so only the title bar padding below keeps
        // it clear.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // fullScreen also lays content out behind the navigation bar.
        if (fullScreen) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        when (barHide) {
            BarHide.FLAG_HIDE_STATUS_BAR -> flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
            // In sticky immersive mode, a swipe shows the hidden bars for a moment, and then they
            // hide again.
            BarHide.FLAG_HIDE_NAVIGATION_BAR -> flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            BarHide.FLAG_HIDE_BAR -> flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            BarHide.FLAG_SHOW_BAR -> {}
        }
        // Dark status icons appear when asked for, or in auto mode over a light status colour. A
        // transparent colour never turns them on by itself.
        if (statusBarDarkFont || (autoDarkMode && isLight(statusBarColor))) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The light navigation bar flag exists only from API 26, hence the version check.
        if (autoNavigationBarDarkMode && isLight(navigationBarColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // This single assignment replaces any flags set earlier on the decor view.
        window.decorView.systemUiVisibility = flags
        if (fitsSystemWindows) {
            (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))?.fitsSystemWindows = true
        }
        // The bar's own id serves as the tag key, so the padding is added once per view even if
        // init runs again.
        titleBar?.let { bar ->
            if (bar.getTag(bar.id) == null) {
                // The same lookup as ScreenUtils.getStatusHeight: when the dimension is missing it
                // gives 0, and the padding stays unchanged.
                val statusHeight = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
                    .let { if (it > 0) activity.resources.getDimensionPixelSize(it) else 0 }
                bar.setPadding(bar.paddingLeft, bar.paddingTop + statusHeight, bar.paddingRight, bar.paddingBottom)
                bar.setTag(bar.id, true)
            }
        }
    }
}
