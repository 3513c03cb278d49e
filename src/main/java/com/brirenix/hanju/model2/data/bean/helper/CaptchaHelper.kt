package com.brirenix.hanju.model2.data.bean.helper

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

/**
 * Rescode 30201 on writing a post, reply or topic: the server wants the account verified by its
 * phone first, so the phone-binding dialogs open on the page the writing was made from.
 */
object CaptchaHelper {

    @JvmStatic
    fun showVerifyDialog(context: Context, center: DialogFragmentCenter) {
        // Only a FragmentActivity can host the dialogs. Any other context, or an activity already
        // finishing, shows nothing.
        val activity = context as? FragmentActivity ?: return
        if (activity.isFinishing) {
            return
        }
        // The callback ignores the result, so nothing is resent from here once the phone is bound.
        LoginScopeCoroutines(activity).bindPhone(activity, false, center, Bundle(), object : LoginScopeCoroutines.Callbacks {
            override fun onResult(res: Boolean) {
            }
        })
    }
}
