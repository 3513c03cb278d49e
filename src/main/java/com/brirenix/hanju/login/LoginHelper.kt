package com.brirenix.hanju.login

import android.content.Context
import android.os.Bundle
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.ui.FullScreenBindFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Runs the sign-in and phone-binding dialogs in turn and suspends until they are closed: a phone
 * number is entered and a code sent (FullScreenBindFragment), then the code is entered
 * (VerifyCodeDialogFragment); the sign-in also offers QQ, WeChat and Weibo. One-click sign-in
 * through the carrier (Aliyun number authentication) can't be had, so "loginWithAli" goes the
 * phone way.
 */
class LoginHelper(private val mContext: Context) {

    /**
     * Gives true when the user is signed in at the end; a signed-in user sees no dialog.
     */
    suspend fun loginWithAli(context: Context, bundle: Bundle, dialogContainer: DialogFragmentCenter,
                             showModify: Boolean, isCanAli: Boolean): Boolean {
        if (UserSession.isLogin()) {
            return true
        }
        // Copied, so the keys added here leave the caller's bundle unchanged.
        val args = Bundle(bundle)
        args.putString("title", DimenUtils.getString(R.string.phone_login))
        args.putBoolean("isCanAli", isCanAli)
        args.putBoolean("showLoginWays", true)
        enterCode(dialogContainer, args, VerifyCodeDialogFragment.MODE_LOGIN)
        // Read again after the dialogs close. Closing either dialog without finishing leaves the
        // user signed out and gives false.
        return UserSession.isLogin()
    }

    /**
     * Gives true when the user's phone is bound at the end; bundle may carry "title" and
     * "bindEntry" for the bind dialog.
     */
    suspend fun bindPhone(bundle: Bundle, dialogContainer: DialogFragmentCenter, isCanAli: Boolean): Boolean {
        if (UserSession.isPhoneBound()) {
            return true
        }
        val args = Bundle(bundle)
        args.putBoolean("isCanAli", isCanAli)
        enterCode(dialogContainer, args, VerifyCodeDialogFragment.MODE_BIND)
        // Read again after the dialogs close, so any early close gives false.
        return UserSession.isPhoneBound()
    }

    /**
     * The phone dialog closes with 2 once a code was sent (its params: area code, number); any
     * other close ends the flow.
     */
    private suspend fun enterCode(dialogContainer: DialogFragmentCenter, args: Bundle, mode: Int) {
        val phoneDialog = showForResult(dialogContainer, FullScreenBindFragment::class.java, args) ?: return
        val params = phoneDialog.params
        // 2 is the phone dialog's result for a sent code. params holds the area code first, then
        // the number.
        if (phoneDialog.resultFromFrag != 2 || params == null) {
            return
        }
        val codeArgs = Bundle()
        codeArgs.putInt(VerifyCodeDialogFragment.KEY_MODE, mode)
        codeArgs.putString(VerifyCodeDialogFragment.KEY_AREA_CODE, params.first)
        codeArgs.putString(VerifyCodeDialogFragment.KEY_MOBILE, params.second)
        // Its result is not read; callers learn the outcome from the session.
        showForResult(dialogContainer, VerifyCodeDialogFragment::class.java, codeArgs)
    }

    private suspend fun <T : BaseDialogFragment> showForResult(dialogContainer: DialogFragmentCenter, clazz: Class<T>,
                                                               args: Bundle): BaseDialogFragment? {
        // Resumes at most once. The isActive checks stop a dismiss after cancellation, or after a
        // failed show, from resuming again.
        return suspendCancellableCoroutine { cont ->
            val shown = dialogContainer.show(clazz, object : BaseDialogFragment.DialogCallback {
                override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                    if (cont.isActive) {
                        cont.resume(dialogFragment)
                    }
                }

                override fun onShown(dialogFragment: BaseDialogFragment?) {
                }
            }, args)
            // A null from show means no dialog came up and no dismiss will follow. Without this,
            // the caller would wait forever.
            if (shown == null && cont.isActive) {
                cont.resume(null)
            }
        }
    }
}
