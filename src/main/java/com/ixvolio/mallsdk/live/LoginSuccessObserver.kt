package com.ixvolio.mallsdk.live

import androidx.lifecycle.Observer
import com.ixvolio.mallsdk.common.utils.showToast

/**
 * Tells the viewer that the sign-in asked for in the room went through.
 */
internal object LoginSuccessObserver : Observer<Boolean> {
    override fun onChanged(success: Boolean) {
        // A failed sign-in shows nothing.
        if (success) showToast(msg = "登录成功")
    }
}
