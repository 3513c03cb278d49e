package com.ixvolio.mallsdk.zego

/**
 * Declarations only, for MallContext (P17); the app id and sign belong to P16.
 */
object ZegoUtil {
    @JvmStatic
    fun getAppID(): Long = throw UnsupportedOperationException("not yet: P16")

    @JvmStatic
    fun getAppSign(): ByteArray = throw UnsupportedOperationException("not yet: P16")
}
