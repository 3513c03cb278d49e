/*
 * A full-screen phone-number dialog that requests a verification code. Its title, an optional
 * switch-to-Ali link and an optional grid of other sign-in ways are driven by fragment arguments.
 * onCreate builds the AccountViewModel and onCreateView binds both its own views and the inherited
 * input views. onActivityCreated then reads the arguments, wires the buttons and observes
 * phoneVerifyData. conditionOkAndGoNext triggers the request, and the observer handles the reply:
 * on rescode 0 it stores the area code and number with setParams, sets result 2 and dismisses.
 */
package com.brirenix.hanju.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify
import com.brirenix.hanju.model2.lifecycle.AccountViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.LoginAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.bsy.hz.R

class FullScreenBindFragment : BasePhoneNumberDialogFragment() {

    private lateinit var mBack: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSwitchAli: TextView
    private lateinit var mLoginWays: RecyclerView

    private lateinit var mAccountViewModel: AccountViewModel

    /**
     * The request uses the phone and area-code strings held by the base class. Its reply arrives
     * through the phoneVerifyData observer registered in onActivityCreated.
     */
    override fun conditionOkAndGoNext() {
        mAccountViewModel.requestVerificationCode(mPhoneNumberStr, mAreaCodeStr)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(
            this,
            R.color.bg_color_ffffff_dark_2e2d2d
        )
        WindowUtils.setColor(dialog?.window, R.color.bg_color_ffffff_dark_2e2d2d)

        // Missing arguments or a missing key both hide the switch-to-Ali link.
        val isCanAliVal =
            (if (arguments == null) false else arguments!!.getBoolean("isCanAli", false))
        mSwitchAli.visibility = if (isCanAliVal) View.VISIBLE else View.GONE

        // A null or empty title falls back to the bind_now string. For example, arguments without
        // "title" give "", which is then replaced.
        var titleStr = arguments?.getString("title") ?: ""
        if (StringUtils.isEmpty(titleStr)) {
            titleStr = ResUtil.getStringValue(R.string.bind_now)
        }
        mTitle.text = titleStr

        // The sign-in (not the binding) offers the other ways beside the phone number.
        if (arguments?.getBoolean("showLoginWays", false) == true) {
            val loginAdapter = LoginAdapter()
            loginAdapter.removeLoginItem("phone")
            // Only "qq", "wechat" and "weibo" are dispatched, and any other type string does
            // nothing.
            loginAdapter.setListener { type ->
                when (type) {
                    "qq" -> startQQLogin()
                    "wechat" -> startWechatLogin()
                    "weibo" -> startWeiboLogin()
                }
            }
            // The grid has three columns per row.
            mLoginWays.layoutManager = GridLayoutManager(context, 3)
            mLoginWays.adapter = loginAdapter
            mLoginWays.visibility = View.VISIBLE
        }

        // result codes reported to the caller: 0 back, 1 switch to Ali, 2 code sent
        mBack.setOnClickListener {
            mResultFromFrag = 0
            safeDismiss()
        }

        mSwitchAli.setOnClickListener{
            mResultFromFrag = 1
            safeDismiss()
        }
        // The observer is bound to viewLifecycleOwner, so it stops delivering once this dialog's
        // view is destroyed.
        mAccountViewModel.phoneVerifyData.observe(viewLifecycleOwner, object : ResultObserver<SvrPhoneVerify>() {
            override fun onSuccess(data: SvrPhoneVerify) {
                // Codes -2 and 10005 show their own toasts and leave the dialog open. Any other
                // non-zero code shows nothing and also leaves it open.
                if (data.rescode == -2) {
                    ToastUtils2.show(R.string.bad_request_params)
                } else if (data.rescode == 10005) {
                    ToastUtils2.show(R.string.verification_code_request_too_frequently)
                } else if (data.rescode == 0) {
                    ToastUtils2.show(R.string.verification_code_has_been_sent)
                    // The area code and number are stored for the caller before result 2 is set
                    // and the dialog dismissed.
                    setParams(BaseDialogFragment.DialogParams(mAreaCodeStr, mPhoneNumberStr))
                    mResultFromFrag = 2
                    safeDismiss()
                }
            }

            // An error only shows a toast, and the dialog stays open so the request can be
            // retried.
            override fun onError(verify: SvrPhoneVerify?) {
                ToastUtils2.show(R.string.get_verification_code_failed)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentFullScreenStyle)
        // The ViewModel is scoped to this fragment and created here, before onActivityCreated
        // reads phoneVerifyData from it.
        mAccountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.full_screen_bind_layout, container, false)

        mBack = root.findViewById(R.id.back_im)
        mTitle = root.findViewById(R.id.title)
        mSwitchAli = root.findViewById(R.id.switch_ali)
        mLoginWays = root.findViewById(R.id.login_ways_rv)

        // These fields are inherited from BasePhoneNumberDialogFragment and are filled from this
        // layout, not by the base class.
        mConfirmButton = root.findViewById(R.id.confirm_button)
        mPhoneNumberEdit = root.findViewById(R.id.phone_number)
        mAreaCodeEdit = root.findViewById(R.id.area_code)
        mPolicyContainer = root.findViewById(R.id.policy_ll)
        mHookBox = root.findViewById(R.id.agree_button)
        mClearBtn = root.findViewById(R.id.clear_icon)

        return root
    }
}
