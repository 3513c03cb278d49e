/*
 * Builds the extras for the bind-phone prompt and passes them to
 * LoginScopeCoroutines.loginWithAliAndBindPhone2. Only when its callback reports true is
 * VideoDraftSelectActivity started, with the caller's from tag passed through. The activity given
 * is used both for the login step and to start the page.
 */
package com.brirenix.hanju.contribute.model

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

/**
 * Opens the contribution flow (pick a video) once the user is signed in with a bound phone.
 */
object ContributeLauncher {

    @JvmStatic
    fun launch(activity: Activity, center: DialogFragmentCenter, coroutines: LoginScopeCoroutines, from: String) {
        // Title and entry tag for the login step, read by loginWithAliAndBindPhone2.
        val extras = Bundle()
        extras.putString("title", DimenUtils.getString(R.string.bind_phone_to_contribute))
        extras.putString("bindEntry", "投稿")
        coroutines.loginWithAliAndBindPhone2(activity, center, extras, true, object : LoginScopeCoroutines.Callbacks {
            // On false nothing opens and the user stays on the current page.
            override fun onResult(res: Boolean) {
                if (res) {
                    val intent = Intent(activity, VideoDraftSelectActivity::class.java)
                    intent.putExtra("from", from)
                    activity.startActivity(intent)
                }
            }
        })
    }
}
