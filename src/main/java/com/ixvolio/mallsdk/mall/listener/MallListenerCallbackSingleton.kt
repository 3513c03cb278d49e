package com.ixvolio.mallsdk.mall.listener

/**
 * The MallActivity that serves the H5 page's native requests (image picker, input bar).
 */
object MallListenerCallbackSingleton {
    private var callback: MallListenerCallback? = null

    @JvmStatic
    fun register(callback: MallListenerCallback) {
        // Replaces any earlier callback; the newest registration serves the page.
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallListenerCallback) {
        if (this.callback === callback) this.callback = null
    }

    /**
     * Null when none is registered; callers must check.
     */
    @JvmStatic
    fun getDefault(): MallListenerCallback? = callback
}
