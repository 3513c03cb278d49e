/*
 * Arguments arrive from LoginHelper.enterCode: the mode, area code and number. A completed code
 * goes to the AccountViewModel, and its login or bind reply comes back through one of two LiveData
 * observed in onActivityCreated. Both replies end in done(). On failure done() shows a toast and
 * keeps the dialog open so the code can be typed again. On success it sets the result and closes
 * the dialog. The view model made in onCreate must exist before the view's callback and the
 * observers use it.
 */
package com.brirenix.hanju.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.login.ui.VerifyCodeEditText
import com.brirenix.hanju.model.net.bean.LoginResult
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo
import com.brirenix.hanju.model2.lifecycle.AccountViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.common.ToastUtils2
import com.bsy.hz.R

/**
 * The second step of phone sign-in and binding: the code texted to the number is entered, then
 * the number is signed in with it (AccountViewModel.login) or bound (AccountViewModel.bindMobile).
 * Closes with true as its result when the server took the code.
 */
class VerifyCodeDialogFragment : BaseDialogFragment() {

    /**
     * These keys are the argument names LoginHelper fills. MODE_LOGIN is what an absent mode falls
     * back to.
     */
    companion object {
        const val KEY_MODE = "mode"
        const val KEY_AREA_CODE = "areaCode"
        const val KEY_MOBILE = "mobile"
        const val MODE_LOGIN = 0
        const val MODE_BIND = 1
        const val LOGIN_TYPE_SMS = "sms"
    }

    private lateinit var mAccountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentFullScreenStyle)
        // ViewModelProvider(this) scopes the model to this dialog, so its LiveData ends with the
        // dialog.
        mAccountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_verify_code, container, false)
        // Without arguments the dialog falls back to sign-in with an empty area code and an empty
        // number.
        val mode = arguments?.getInt(KEY_MODE, MODE_LOGIN) ?: MODE_LOGIN
        val areaCode = arguments?.getString(KEY_AREA_CODE).orEmpty()
        val mobile = arguments?.getString(KEY_MOBILE).orEmpty()
        // For example, area code "+86" and number "123" show as "+86 123".
        root.findViewById<TextView>(R.id.verify_phone_tv).text = "$areaCode $mobile"
        root.findViewById<ImageView>(R.id.back_im).setOnClickListener { safeDismiss() }
        root.findViewById<VerifyCodeEditText>(R.id.verify_code_et).setCallback(object : VerifyCodeEditText.InputCallback {
            override fun onComplete(code: String) {
                // Binding sends the area code with the number. Sign-in sends only the number, with
                // LOGIN_TYPE_SMS as its type.
                if (mode == MODE_BIND) {
                    mAccountViewModel.bindMobile(areaCode, mobile, code)
                } else {
                    mAccountViewModel.login(mobile, code, LOGIN_TYPE_SMS)
                }
            }

            override fun onDelete() {
            }
        })
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed.
        mAccountViewModel.loginResultData.observe(viewLifecycleOwner, object : ResultObserver<LoginResult>() {
            override fun onSuccess(data: LoginResult) {
                // A reply that arrives but carries a nonzero rescode counts as a failure and shows
                // the server's message.
                done(data.rescode == 0, data.message)
            }

            override fun onError(data: LoginResult?) {
                done(false, data?.message)
            }
        })
        mAccountViewModel.bindMobileData.observe(viewLifecycleOwner, object : ResultObserver<SvrChangePhoneInfo>() {
            override fun onSuccess(data: SvrChangePhoneInfo) {
                done(data.rescode == 0, data.message)
            }

            override fun onError(data: SvrChangePhoneInfo?) {
                done(false, data?.message)
            }
        })
    }

    /**
     * An empty or null message falls back to the login_failed string.
     */
    private fun done(success: Boolean, message: String?) {
        if (!success) {
            ToastUtils2.show(if (message.isNullOrEmpty()) DimenUtils.getString(R.string.login_failed) else message)
            return
        }
        // The result is set before safeDismiss, so the dismiss callback already sees true when it
        // gets this dialog.
        mResultFromFrag = true
        safeDismiss()
    }
}
