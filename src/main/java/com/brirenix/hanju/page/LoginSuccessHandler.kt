package com.brirenix.hanju.page

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

/**
 * What follows a third-party login: an account the server wants a phone number for goes on to
 * the bind-phone step, on the page the login was made from.
 */
object LoginSuccessHandler {

    @JvmStatic
    fun handleLoginSucJump(activity: FragmentActivity?, center: DialogFragmentCenter?, loginType: Int) {
        // A finishing page or no dialog centre can't host the bind-phone step, so nothing happens.
        if (activity == null || activity.isFinishing || center == null) {
            return
        }
        val args = Bundle()
        // The login type travels to the bind-phone step under "login_type".
        args.putInt("login_type", loginType)
        LoginScopeCoroutines(activity).bindPhone(activity, false, center, args, object : LoginScopeCoroutines.Callbacks {
            // The bind result is not used here.
            override fun onResult(res: Boolean) {
            }
        })
    }
}
