package com.ixvolio.mallsdk.zego

import android.app.Application
import com.zego.zegoliveroom.ZegoLiveRoom

/**
 * Holds the one Zego LiveRoom of the app, the identity it logs in with and whether it is set up.
 * The SDK takes the user before init; init makes the LiveRoom that ZGManager hands out.
 */
class ZGBaseHelper private constructor() {
    enum class ZGBaseState {
        WaitInitState, InitSuccessState, InitFailureState
    }

    companion object {
        /**
         * Created eagerly, once for the process.
         */
        private val instance = ZGBaseHelper()

        @JvmStatic
        fun sharedInstance(): ZGBaseHelper = instance
    }

    var zgBaseState = ZGBaseState.WaitInitState
        private set

    var userID = ""
        private set

    var userName = ""
        private set

    var zegoLiveRoom: ZegoLiveRoom? = null
        private set

    /**
     * Stores the identity here and passes only user id and name to the SDK.
     */
    fun setSDKContextEx(userID: String, userName: String, logPath: String?, soFullPath: String?, logFileSize: Long, application: Application) {
        this.userID = userID
        this.userName = userName
        ZegoLiveRoom.setUser(userID, userName)
    }

    /**
     * The callback gets 0 when the SDK is ready. A second init while one stands is refused.
     */
    fun initZegoSDK(appID: Long, appSign: ByteArray, testEnv: Boolean, callback: (Int) -> Unit): Boolean {
        // Only a standing successful init is refused. After unInitZegoSDK, a new call makes a
        // fresh LiveRoom.
        if (zgBaseState == ZGBaseState.InitSuccessState) {
            return false
        }
        zegoLiveRoom = ZegoLiveRoom()
        zgBaseState = ZGBaseState.InitSuccessState
        // The callback runs on the caller's thread before this returns true.
        callback(0)
        return true
    }

    fun unInitZegoSDK(): Boolean {
        // When not set up, nothing happens and false comes back, so a second uninit does nothing.
        if (zgBaseState != ZGBaseState.InitSuccessState) {
            return false
        }
        // Logs out before the room is dropped. From here on ZGManager.api throws until the next
        // init.
        zegoLiveRoom?.logoutRoom()
        zegoLiveRoom = null
        zgBaseState = ZGBaseState.WaitInitState
        return true
    }
}
