package com.ixvolio.mallsdk.zego

import com.zego.zegoliveroom.ZegoLiveRoom

/**
 * Hands out the LiveRoom that ZGBaseHelper set up (MallContext.initZego must have run).
 */
class ZGManager private constructor() {
    companion object {
        private val instance = ZGManager()

        @JvmStatic
        fun sharedInstance(): ZGManager = instance
    }

    /**
     * Throws instead of returning null, so a call before init or after unInitZegoSDK fails at
     * once.
     */
    fun api(): ZegoLiveRoom = ZGBaseHelper.sharedInstance().zegoLiveRoom
        ?: throw IllegalStateException("Zego SDK not initialised")
}
