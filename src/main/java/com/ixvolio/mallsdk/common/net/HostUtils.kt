/*
 * Supplies the three base hosts the SDK uses: the live API, the shop API and H5 pages. Each host
 * is read from shared preferences once, when the object is first initialised. If nothing is
 * stored, it falls back to a debug or release default picked by MallContext.isDebug(). The setters
 * and resetHost only write preferences, so a new value is not seen by the already initialised
 * vals.
 */
package com.ixvolio.mallsdk.common.net

import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils

/**
 * 主要功能：项目依赖Host工具类
 */
object HostUtils {
    private const val KEY_API_LIVE_HOST = "key_api_live_host"
    private const val KEY_API_SHOP_HOST = "key_api_shop_host"
    private const val KEY_H5_HOST = "key_h5_host"

    fun getDefaultApiLiveHost(): String {
        return if (MallContext.isDebug()) {
            "http://test1-live.shop.example"
        } else {
            "https://live.shop.example"
        }
    }

    /**
     * Evaluated once at object initialisation, so later setApiLiveHost calls leave this value
     * unchanged.
     */
    val API_LIVE_HOST = SharedPreferencesUtils.getString(KEY_API_LIVE_HOST, getDefaultApiLiveHost())

    fun getDefaultApiShopHost(): String {
        return if (MallContext.isDebug()) {
            "http://test1-shop-api.shop.example"
        } else {
            "https://shop-api.shop.example"
        }
    }

    val API_SHOP_HOST = SharedPreferencesUtils.getString(KEY_API_SHOP_HOST, getDefaultApiShopHost())

    fun getDefaultH5Host(): String {
        return if (MallContext.isDebug()) {
            "https://test1-m.shop.example"
        } else {
            "https://m.shop.example"
        }
    }

    val H5_HOST = SharedPreferencesUtils.getString(KEY_H5_HOST, getDefaultH5Host())


    /**
     * 重置Host
     */
    fun resetHost() {
        // Stores the defaults for the current debug mode, not fixed release hosts.
        SharedPreferencesUtils.saveValue(KEY_API_LIVE_HOST, getDefaultApiLiveHost())
        SharedPreferencesUtils.saveValue(KEY_API_SHOP_HOST, getDefaultApiShopHost())
        SharedPreferencesUtils.saveValue(KEY_H5_HOST, getDefaultH5Host())
    }

    fun setApiLiveHost(host: String) {
        SharedPreferencesUtils.saveValue(KEY_API_LIVE_HOST, host)
    }

    fun setApiShopHost(host: String) {
        SharedPreferencesUtils.saveValue(KEY_API_SHOP_HOST, host)
    }

    fun setH5Host(host: String) {
        SharedPreferencesUtils.saveValue(KEY_H5_HOST, host)
    }
}
