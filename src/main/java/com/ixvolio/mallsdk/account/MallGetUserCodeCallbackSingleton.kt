package com.ixvolio.mallsdk.account

/**
 * The host app's MallGetUserCodeCallback, asked for a user code when the SDK needs a sign-in.
 */
object MallGetUserCodeCallbackSingleton {
    private var callback: MallGetUserCodeCallback? = null

    @JvmStatic
    fun register(callback: MallGetUserCodeCallback) {
        // A new register replaces the previous callback; only one is kept.
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallGetUserCodeCallback) {
        // The identity check keeps a late unregister from an older owner from clearing a newer
        // callback.
        if (this.callback === callback) this.callback = null
    }

    @JvmStatic
    fun getDefault(): MallGetUserCodeCallback? = callback
}
