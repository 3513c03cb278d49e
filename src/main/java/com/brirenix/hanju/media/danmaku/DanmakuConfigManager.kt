package com.brirenix.hanju.media.danmaku

import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.media.api.DanmakuService
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.tv_library.AppPref
import com.ralmeza.common.base.json.JsonUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The danmaku config from the server (colour styles to send with, how danmaku are thinned out),
 * kept as JSON in the preferences once it has been fetched.
 */
object DanmakuConfigManager {

    private const val KEY_CONFIG = "danmaku_config_json"
    private const val DEFAULT_HIGH_DANMU_PERCENT = 0.5f

    /**
     * Launches on the main thread, so the listener is called on the main thread.
     */
    private val mScope = MainScope()

    interface DanmakuConfigListener {
        fun onConfigLoaded(config: SvrDanmakuConfig)
    }

    /** The kept config, empty before the first fetch. */
    @JvmStatic
    fun getConfigJson(): String = AppPref.getString(KEY_CONFIG, "")

    /** Fetches the config and keeps it; the listener hears of it only when it came. */
    @JvmStatic
    fun loadDanmakuConfig(listener: DanmakuConfigListener?) {
        mScope.launch {
            val config = RequestExecutor.execute {
                ServiceFactory.create(DanmakuService::class.java).fetchConfig()
            } ?: return@launch
            // Kept before the listener hears of it, so the getters already see the new config.
            AppPref.putString(KEY_CONFIG, JsonUtils.toJson(config))
            listener?.onConfigLoaded(config)
        }
    }

    /**
     * 0.5 before any config is kept, or when the kept one has no value.
     */
    @JvmStatic
    fun getHighDanmuPercent(): Float = keptConfig()?.highDanmuPercent ?: DEFAULT_HIGH_DANMU_PERCENT

    /**
     * 0 before any config is kept, or when the kept one has no value.
     */
    @JvmStatic
    fun getShowLowDanmu(): Int = keptConfig()?.showLowDanmu ?: 0

    /**
     * Parsed from the JSON on every call; nothing is held in memory.
     */
    private fun keptConfig(): SvrDanmakuConfig? {
        val json = getConfigJson()
        return if (json.isEmpty()) null else JsonUtils.fromJson(json, SvrDanmakuConfig::class.java)
    }
}
