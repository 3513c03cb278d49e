package com.ixvolio.mallsdk.immersionbar

/**
 * Which system bars ImmersionBar hides.
 */
enum class BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    /**
     * The default in ImmersionBar: no bar is hidden.
     */
    FLAG_SHOW_BAR
}
