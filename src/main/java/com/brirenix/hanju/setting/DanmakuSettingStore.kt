package com.brirenix.hanju.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The danmaku setting shared by a series page and its players: the page sets whether danmaku is
 * on, the players follow it.
 */
object DanmakuSettingStore {

    class DanmakuSetting(val isDanmakuEnabled: Boolean)

    /**
     * Starts enabled, so players read true before any page sets it.
     */
    private val mLiveData = MutableLiveData(DanmakuSetting(true))

    @JvmStatic
    fun getLiveData(): LiveData<DanmakuSetting> = mLiveData

    /**
     * notify: the players showing now follow the change; without it the value is only kept for
     * the next page (a page that closes resets it so).
     */
    @JvmStatic
    fun setEnable(enable: Boolean, notify: Boolean) {
        if (notify) {
            mLiveData.value = DanmakuSetting(enable)
        } else if (!mLiveData.hasActiveObservers()) {
            mLiveData.value = DanmakuSetting(enable)
        }
    }
}
