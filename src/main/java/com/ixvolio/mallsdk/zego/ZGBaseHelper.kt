package com.ixvolio.mallsdk.zego

import android.app.Application

/**
 * Declarations only, for MallContext (P17); the Zego helper itself belongs to P16.
 */
class ZGBaseHelper {
    enum class ZGBaseState {
        WaitInitState, InitSuccessState, InitFailureState
    }

    companion object {
        @JvmStatic
        fun sharedInstance(): ZGBaseHelper = throw UnsupportedOperationException("not yet: P16")
    }

    val zgBaseState: ZGBaseState
        get() = throw UnsupportedOperationException("not yet: P16")

    val userID: String
        get() = throw UnsupportedOperationException("not yet: P16")

    fun setSDKContextEx(userID: String, userName: String, logPath: String?, soFullPath: String?, logFileSize: Long, application: Application) {
        throw UnsupportedOperationException("not yet: P16")
    }

    fun initZegoSDK(appID: Long, appSign: ByteArray, testEnv: Boolean, callback: (Int) -> Unit): Boolean =
        throw UnsupportedOperationException("not yet: P16")

    fun unInitZegoSDK(): Boolean = throw UnsupportedOperationException("not yet: P16")
}
