/*
 * Classifies the active connection; no manager, no active network or one not connected gives
 * NETWORK_NONE.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    const val NETWORK_NONE = -1
    const val NETWORK_MOBILE = 0
    const val NETWORK_WIFI = 1

    /**
     * -1 没有网络，0 移动网络，1 WIFI
     */
    @JvmStatic
    fun getNetWorkState(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) return NETWORK_NONE
        // Only Wi-Fi and mobile map; other types, such as Ethernet, also count as NETWORK_NONE.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NETWORK_WIFI
            ConnectivityManager.TYPE_MOBILE -> NETWORK_MOBILE
            else -> NETWORK_NONE
        }
    }
}
