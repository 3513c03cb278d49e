package com.brirenix.hanju.app

import android.app.Activity
import com.brirenix.hanju.common.ToastUtils2
import com.bsy.hz.R

/**
 * Handles a server return code posted to [GlobalLiveData] on the page in front.
 */
object ReturnCodeRouter {
    /** The session is no longer valid: the user must sign in again. */
    const val CODE_NOT_LOGIN = 10001

    fun route(returnCode: Int, activity: Activity) {
        // A page that is finishing shows nothing.
        if (activity.isFinishing) {
            return
        }
        // Codes other than CODE_NOT_LOGIN are ignored.
        when (returnCode) {
            CODE_NOT_LOGIN -> ToastUtils2.show(R.string.login_and_retry)
        }
    }
}
