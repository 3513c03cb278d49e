package com.brirenix.hanju.utils.update

import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult

// Placeholder: START writes this class; only the member UpdateBannerClickListener calls.
object ApkUpdater {
    @JvmStatic
    fun startUpdate(result: ApkUpdateResult) {
        TODO("START")
    }
}
