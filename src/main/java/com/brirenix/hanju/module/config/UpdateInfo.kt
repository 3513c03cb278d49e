package com.brirenix.hanju.module.config

// Placeholder: START writes this class; only the members UpdateBannerClickListener calls.
object UpdateInfo {
    @JvmStatic
    fun getCurrentVersion(): String = TODO("START")

    @JvmStatic
    fun getDownloadUrl(): String = TODO("START")
}
