package com.ixvolio.mallsdk.mall.listener

/**
 * The host app's share handler for mall pages and live rooms.
 */
object MallShareCallbackSingleton {
    /**
     * One handler at a time: register replaces any earlier one, and getDefault is null until
     * something registers.
     */
    private var callback: MallShareCallback? = null

    @JvmStatic
    fun register(callback: MallShareCallback) {
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallShareCallback) {
        if (this.callback === callback) this.callback = null
    }

    /**
     * Null when nothing is registered or after its handler unregistered.
     */
    @JvmStatic
    fun getDefault(): MallShareCallback? = callback
}
