/*
 * Runs QQ, WeChat or Weibo login from a dialog through a SocialLoginProxy and reacts to the
 * outcome. A subclass calls one of the start methods, which records a pending platform type, shows
 * a progress dialog and passes one shared callback to the proxy. On success the callback commits
 * that type, reloads user and follow data, sends tracking events, routes the post-login jump and
 * closes the dialog. On cancel it opens a notice dialog instead. onCreate must run before any
 * start method, because it builds the view models, progress dialog and proxy.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginStats
import com.brirenix.hanju.login.ui.CancelAccountLoginNotifyFragment
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.model.provider.SocialLoginProxy
import com.brirenix.hanju.model.provider.ThirdPartyLoginCallbacks
import com.brirenix.hanju.model2.lifecycle.StarAllFollowViewModel
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel
import com.brirenix.hanju.page.LoginSuccessHandler
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.loading.ProgressDialog
import com.bsy.hz.R

/**
 * 社交登录弹窗
 */
open class BaseSocialLoginDialogFragment2 : BaseDialogFragment() {

    private lateinit  var mStarAllFollowViewModel: StarAllFollowViewModel
    private lateinit var mUserInfoViewModel: UserInfoViewModel
    private lateinit var mLoadDialog: ProgressDialog
    protected var mDialogFragmentCenter: DialogFragmentCenter? = null
    private var mFrom: String? = null
    private var mQxkFrom: String? = null

    /**
     * 最后一次进行三方登录的登录类型,用于统计
     */
    protected var mLoginType: Int = 1
    /**
     * Pending type set by each start method and copied into mLoginType only in onSuccess, so a
     * failed or cancelled attempt keeps the last successful type.
     */
    private var mTempLoginType = 1

    /**
     * When true, a success is tracked as one generic event instead of per platform, and onCancel
     * may set this dialog's result to 1.
     */
    protected var mContinueLastThirdLogin: Boolean = false

    /**
     * All three start methods share this callback, so it knows which platform answered only
     * through mTempLoginType.
     */
    private val mLoginCallbackIf = object : ThirdPartyLoginCallbacks.LoginCallback {
        override fun onSuccess() {
            // Must come first, because statLoginSuccess and handleLoginSucJump both read
            // mLoginType.
            mLoginType = mTempLoginType
            dismissLoading()
            onThirdLoginSuccess()
            // 统计
            statLoginSuccess()
            //登录成功后处理跳转
            LoginSuccessHandler.handleLoginSucJump(activity, mDialogFragmentCenter, mLoginType)
            showToast(R.string.login_success)
            safeDismiss()
            onDismissFragment()

        }

        override fun onError(codeMsg: String?) {
            dismissLoading()
            onThirdLoginError()
            // A null or empty codeMsg shows the login_failed string; any other text is shown as it
            // is.
            val tipsMsg = if (TextUtils.isEmpty(codeMsg)) DimenUtils.getString(R.string.login_failed) else codeMsg
            ToastUtils2.show(tipsMsg)

        }

        override fun onCancel() {
            dismissLoading()
            // 弹出取消登录弹窗
            mDialogFragmentCenter?.show(CancelAccountLoginNotifyFragment::class.java,
                object : BaseDialogFragment.DialogCallback{
                    override fun onDismissed(fragment: BaseDialogFragment?) {
                        // The result becomes 1 only when the notice fragment returns 5 and
                        // mContinueLastThirdLogin is set; any other outcome leaves mResultFromFrag
                        // unchanged.
                        if (fragment?.mResultFromFrag == 5 &&
                            mContinueLastThirdLogin) {
                            mResultFromFrag = 1
                        }
                    }

                    override fun onShown(fragment: BaseDialogFragment?) {
                    }
                }, Bundle())

        }
    }

    /**
     * 统计登录成功动作
     */
    private fun statLoginSuccess() {
        // Reloads follow and user data and marks favorites for refresh, so later screens see the
        // logged-in account.
        mStarAllFollowViewModel.loadStarAllFollow()
        mUserInfoViewModel.getUserInfo()
        FavoriteProvider.getInstance().setNeedRefresh(true)

        // Each tracking event is sent only when its argument is non-empty.
        if (!TextUtils.isEmpty(mFrom)) {
            EventTracker.track(AppContextHolder.getInstance().getContext(), "login_success_count", mFrom)
        }

        // 统计qxk来源的登录
        if (!TextUtils.isEmpty(mQxkFrom)) {
            EventTracker.track(AppContextHolder.getInstance().getContext(), "qxk_click_login_count", mQxkFrom)
        }

        LoginStats.statLogin(mFrom, mLoginType)
        // The return means each success sends exactly one login_success_type event. With the
        // default type 1, or any value other than 2, 8 and 4, none is sent.
        if(mContinueLastThirdLogin) {
            EventTracker.track(activity, "login_success_type", "上一次第三方登录")
            return
        }
        when (mLoginType) {
            2 -> EventTracker.track(activity, "login_success_type", "微信登录")
            8 -> EventTracker.track(activity, "login_success_type", "微博登录")
            4 -> EventTracker.track(activity, "login_success_type", "QQ登录")
        }
    }

    protected open fun onThirdLoginSuccess() {

    }

    protected open fun onThirdLoginError() {

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the activity, so it is created here. A cancel arriving before this point finds
        // null and shows no notice.
        mDialogFragmentCenter = DialogFragmentCenter(activity)
        //统计from
        mFrom = arguments?.getString("from")
        mQxkFrom = arguments?.getString("qxkFrom")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStarAllFollowViewModel = ViewModelProviders.of(this).get(StarAllFollowViewModel::class.java)
        mUserInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
        // mLoadDialog and both view models are lateinit fields set here. Calling showLoading or
        // dismissLoading before onCreate throws UninitializedPropertyAccessException.
        mLoadDialog = ProgressDialog.Builder(context).createProgressDialog()
        mLoadDialog.setMessage(DimenUtils.getString(R.string.please_wait))
        mSocialLoginProxy = SocialLoginProxy(this)
    }

    protected fun showLoading() {
        // Skips showing the dialog once the activity is gone or finishing.
        if (activity != null && !activity!!.isFinishing) {
            mLoadDialog.show()
        }
    }


    protected fun dismissLoading() {
        if (activity != null && !activity!!.isFinishing) {
            // The isShowing check makes a call with no dialog on screen do nothing.
            if (mLoadDialog.isShowing) {
                mLoadDialog.dismiss()
            }
        }
    }

    protected fun showToast(@StringRes stringId: Int) {
        // The context itself is not passed on; the check only suppresses the toast while the
        // fragment is detached.
        if (context != null) {
            ToastUtils2.show(stringId)
        }
    }


    private var mSocialLoginProxy: SocialLoginProxy? = null

    protected fun startQQLogin() {
        // Set before the proxy call so that onSuccess can record which platform succeeded.
        mTempLoginType = 4
        showLoading()
        val activity = activity
        activity?.let {
            mSocialLoginProxy?.qqLogin(mFrom, it, mLoginCallbackIf)
        }


    }

    protected fun startWechatLogin() {
        mTempLoginType = 2
        showLoading()
        val activity = activity
        activity?.let {
            mSocialLoginProxy?.wxLogin(mFrom, it, mLoginCallbackIf)
        }


    }

    protected fun startWeiboLogin() {
        mTempLoginType = 8
        showLoading()
        val activity = activity
        activity?.let {
            mSocialLoginProxy?.wbLogin(mFrom, it, mLoginCallbackIf)
        }

    }

    // 登录成功并关闭弹窗后调用
    protected fun onDismissFragment() {

    }
}
