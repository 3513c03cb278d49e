package com.ixvolio.mallsdk.mall.listener

/**
 * The host app's listener of the mall page's scroll offset.
 */
object MallScrollChangedCallbackSingleton {
    private var callback: MallScrollChangedCallback? = null

    @JvmStatic
    fun register(callback: MallScrollChangedCallback) {
        // Replaces any earlier callback; only the newest listener hears offsets.
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallScrollChangedCallback) {
        if (this.callback === callback) this.callback = null
    }

    /**
     * Null when none is registered; callers must check.
     */
    @JvmStatic
    fun getDefault(): MallScrollChangedCallback? = callback
}
