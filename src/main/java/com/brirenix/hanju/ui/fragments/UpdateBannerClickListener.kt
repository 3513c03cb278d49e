/*
 * Acts as a single shared click handler for the update banner: it builds an update request from
 * UpdateInfo's current version and download URL and passes it to ApkUpdater to start the update.
 */
package com.brirenix.hanju.ui.fragments

import android.util.Log
import android.view.View
import com.brirenix.hanju.utils.update.ApkUpdater
import com.brirenix.hanju.module.config.UpdateInfo
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult

object UpdateBannerClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val apkUpdateResult = ApkUpdateResult()
            apkUpdateResult.currentVersion = UpdateInfo.getCurrentVersion()
            apkUpdateResult.downloadUrl = UpdateInfo.getDownloadUrl()
            ApkUpdater.startUpdate(apkUpdateResult)
        } catch (e: Exception) {
            Log.e("dev", "update", e)
        }
    }
}
