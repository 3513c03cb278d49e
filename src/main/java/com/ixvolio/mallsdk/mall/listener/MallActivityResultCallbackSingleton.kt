package com.ixvolio.mallsdk.mall.listener

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * The host app's listener of activity results that reach the SDK's screens.
 */
object MallActivityResultCallbackSingleton {
    private var callback: MallActivityResultCallback? = null

    @JvmStatic
    fun register(callback: MallActivityResultCallback) {
        // Replaces any earlier callback; only one is held at a time.
        this.callback = callback
    }

    /**
     * Clears the callback only if it is still the one registered.
     */
    @JvmStatic
    fun unregister(callback: MallActivityResultCallback) {
        // So a screen closing after another has registered does not clear the newer one.
        if (this.callback === callback) this.callback = null
    }

    @JvmStatic
    fun getDefault(): MallActivityResultCallback? = callback
}

interface MallActivityResultCallback {
    fun onMallActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?)
}
