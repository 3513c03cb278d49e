/*
 * verify shows two dialogs one after the other and suspends on each through showForResult, which
 * turns a dialog's dismiss callback into a coroutine result. The first dialog's resultFromFrag and
 * params (area code, then number) decide whether the code dialog is shown at all. The code
 * dialog's own result is ignored; the outcome is read from UserSession once it closes.
 */
package com.brirenix.hanju.common

import android.os.Bundle
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.VerifyCodeDialogFragment
import com.brirenix.hanju.login.ui.FullScreenBindFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 更换手机号的安全验证：输入新手机号并收取验证码（FullScreenBindFragment），再输入验证码
 * （VerifyCodeDialogFragment 绑定模式，/api/account/bind_mobile）。
 */
object AccountSecurityHelper {

    /**
     * Gives true when the account ends up bound to a number other than bundle's "phoneNumber".
     */
    suspend fun verify(dialogCenter: DialogFragmentCenter, bundle: Bundle): Boolean {
        val oldPhone = bundle.getString("phoneNumber")
        // The dialog gets a copy of the caller's bundle. A null result means show returned nothing
        // or the dismiss came without a fragment.
        val phoneDialog = showForResult(dialogCenter, FullScreenBindFragment::class.java, Bundle(bundle)) ?: return false
        val params = phoneDialog.params
        // Only resultFromFrag 2 with params set goes on; any other way of closing ends with false.
        if (phoneDialog.resultFromFrag != 2 || params == null) {
            return false
        }
        val codeArgs = Bundle()
        codeArgs.putInt(VerifyCodeDialogFragment.KEY_MODE, VerifyCodeDialogFragment.MODE_BIND)
        codeArgs.putString(VerifyCodeDialogFragment.KEY_AREA_CODE, params.first)
        codeArgs.putString(VerifyCodeDialogFragment.KEY_MOBILE, params.second)
        showForResult(dialogCenter, VerifyCodeDialogFragment::class.java, codeArgs)
        // Decided by the session, not the dialog: true only when a phone is bound and it differs
        // from oldPhone, so binding the same number again gives false.
        return UserSession.isPhoneBound() && UserSession.getPhoneNumber() != oldPhone
    }

    private suspend fun <T : BaseDialogFragment> showForResult(dialogCenter: DialogFragmentCenter, clazz: Class<T>,
                                                               args: Bundle): BaseDialogFragment? {
        return suspendCancellableCoroutine { cont ->
            val shown = dialogCenter.show(clazz, object : BaseDialogFragment.DialogCallback {
                override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                    // Resuming a continuation that has already been resumed throws, so only the
                    // first dismiss resumes it.
                    if (cont.isActive) {
                        cont.resume(dialogFragment)
                    }
                }

                override fun onShown(dialogFragment: BaseDialogFragment?) {
                }
            }, args)
            // A null from show counts as not shown and ends the wait at once with null.
            if (shown == null && cont.isActive) {
                cont.resume(null)
            }
        }
    }
}
