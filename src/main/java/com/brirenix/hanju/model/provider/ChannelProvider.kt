package com.brirenix.hanju.model.provider

import android.content.pm.PackageManager
import com.ralmeza.common.base.app.AppContextHolder

/**
 * The sub-channel this build was handed out through (the manifest's "SUB_CHANNEL" meta-data),
 * sent beside the channel with feedback; empty when the build names none.
 */
object ChannelProvider {

    @JvmStatic
    fun getChannel(): String {
        val context = AppContextHolder.getInstance().getContext()
        return try {
            // metaData is null when the manifest has no meta-data at all. The bundle gives a
            // numeric value back as a number, hence toString.
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.get("SUB_CHANNEL")?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
