package com.ixvolio.mallsdk.zego

/**
 * The Zego app id and sign. The real ones are the SDK account's credentials, which this build does
 * not hold: the live room runs on the Zego stand-in (stubs/com/zego), which takes any id, so these
 * are plain stand-in values.
 */
object ZegoUtil {
    @JvmStatic
    fun getAppID(): Long = 0L

    @JvmStatic
    fun getAppSign(): ByteArray = ByteArray(0)
}
