package com.ixvolio.mallsdk.account

/**
 * The screen now waiting for a user code (the newest one registered).
 */
object MallUserCodeCallbackSingleton {
    private var callback: MallUserCodeCallback? = null

    @JvmStatic
    fun register(callback: MallUserCodeCallback) {
        // Replaces any screen registered before.
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallUserCodeCallback) {
        // Identity check, so an older screen cannot clear the newer one's callback.
        if (this.callback === callback) this.callback = null
    }

    @JvmStatic
    fun getDefault(): MallUserCodeCallback? = callback
}
