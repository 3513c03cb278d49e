/*
 * A settings panel built as a RelativeLayout that inflates its own rows, sends every row click
 * through one handler, and turns each click into an activity launch, a web page, the app market,
 * feedback, a report, a login or a logout. setView runs once during construction, before any host
 * data is set. At that point mFrom is still null, so the full layout shows until the host calls
 * initSettingViewVariable and then setView again. Logout runs as a coroutine: it checks drafts on
 * the IO dispatcher, waits for a confirm dialog, optionally clears drafts, calls the logout API
 * and then either reports back through Callback or finishes the host.
 */
package com.brirenix.hanju.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.LoginStateHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.db.DraftDbHelper
import com.brirenix.hanju.contribute.model.DraftUploadManager
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.provider.ChannelProvider
import com.brirenix.hanju.model.provider.ReportManager
import com.brirenix.hanju.model.provider.ThirdPartyLoginCallbacks
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.LoginApi
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.ChannelInfo
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.ui.activity.AccountSecurityCenterActivity
import com.brirenix.hanju.ui.activity.CacheSettingActivity
import com.brirenix.hanju.ui.activity.ClassicStyleSettingActivity
import com.brirenix.hanju.ui.activity.DirectionalPushActivity
import com.brirenix.hanju.ui.activity.HanjuHomeActivity
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.brirenix.thirdparty.aliyun.AliyunFeedbackHelper
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import zhangphil.iosdialog.widget.IosDialogBuilder
import kotlin.coroutines.resume

/**
 * It is the click listener for all of its rows, and as the upload callback it shows each result it
 * receives in a toast.
 */
class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, UploadFileManager.LogUploadCallback {

    private var mFrom: String? = null
    private var mCenter: DialogFragmentCenter? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    //是否切换了夜间模式，默认为否
    private var mChangeNightMode: Boolean = false
    /**
     * Used to finish the host, start activities for result and set the result code. It stays null
     * until initSettingViewVariable is called, and until then those calls do nothing.
     */
    private var mActivity: Activity? = null

    /**
     * Rows that setView shows or hides depending on mFrom. They are looked up in initView.
     */
    private var mYoungModeRL: RelativeLayout? = null
    private var mLineView: View? = null
    private var mCacheRL: RelativeLayout? = null
    private var mAdvanceRL: RelativeLayout? = null
    private var mLogoutTV: TextView? = null
    private var mVersionTV: TextView? = null

    /**
     * Built on the first logout and then reused, so later logouts show the same loading dialog
     * instance.
     */
    private var mProgressDialog: Dialog? = null

    /**
     * Called only when mFrom is "from_person_center", after logout has finished; in every other
     * case backPress runs instead.
     */
    interface Callback {
        fun onLogoutFinished()
    }

    private var mCallback: Callback? = null

    init {
        // Receives the uid and token as they are at the time this view is constructed.
        AliyunFeedbackHelper.init(
            MyApplication.getInstance(),
            "",
            "",
            UserSession.getUid(),
            ChannelInfo.getChannel(),
            UserSession.getToken(),
            ChannelProvider.getChannel()
        )
        // initView must run before initListener, because the listeners are attached by
        // findViewById on the layout that initView inflates.
        initView()
        initListener()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * When the night mode flag is set, it starts the home activity on its "mine" tab with NEW_TASK
     * and CLEAR_TASK, which replaces the current task. The host activity is finished in either
     * case.
     */
    private fun backPress() {
        //切换了夜间模式时，返回到我的界面
        if (mChangeNightMode) {
            val intent = Intent(context, HanjuHomeActivity::class.java)
            mActivity?.overridePendingTransition(0, 0)
            intent.putExtra("tab", "mine")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
        mActivity?.finish()
    }

    /**
     * Stores the host's collaborators. Call it before setView and before any click: startLogin
     * quietly returns if center or loginScopeCoroutines is null.
     */
    fun initSettingViewVariable(activity: Activity?, loginScopeCoroutines: LoginScopeCoroutines?, center: DialogFragmentCenter?, from: String?, changeNightMode: Boolean = false) {
        mActivity = activity
        mLoginScopeCoroutines = loginScopeCoroutines
        mCenter = center
        mFrom = from
        mChangeNightMode = changeNightMode
    }

    /**
     * With mFrom "from_person_center" and the user logged out, the young mode, divider, cache and
     * advanced rows are hidden and so is the logout text. With any other mFrom, including null,
     * those rows are visible and the text reads login or logout depending on the session.
     */
    fun setView() {
        if (mFrom != "from_person_center") {
            mYoungModeRL?.visibility = View.VISIBLE
            mLineView?.visibility = View.VISIBLE
            mCacheRL?.visibility = View.VISIBLE
            mAdvanceRL?.visibility = View.VISIBLE
            mLogoutTV?.text = if (UserSession.isLogin())  DimenUtils.getString(R.string.logout) else DimenUtils.getString(R.string.login)

        } else {
            mYoungModeRL?.visibility = View.GONE
            mLineView?.visibility = View.GONE
            mCacheRL?.visibility = View.GONE
            mAdvanceRL?.visibility = View.GONE
            if (UserSession.isLogin()) {
                mLogoutTV?.visibility = View.VISIBLE
                mLogoutTV?.text = DimenUtils.getString(R.string.logout)
            } else {
                //未登录，不显示退出登录
                mLogoutTV?.visibility = View.GONE
            }
        }
        mVersionTV?.text = appVersion
    }

    private fun initView() {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.person_setting_layout, this)
        mYoungModeRL = findViewById(R.id.young_mode_enter_rl)
        mLineView = findViewById(R.id.stroke1)
        mCacheRL = findViewById(R.id.cache_setting_rl)
        mAdvanceRL = findViewById(R.id.advanced_setting_rl)
        mLogoutTV = findViewById(R.id.logout_tv)
        mVersionTV = findViewById(R.id.my_version_tv)
        setView()
    }

    private fun initListener() {
        findViewById<View>(R.id.account_security_center_rl).setOnClickListener(this)
        findViewById<View>(R.id.young_mode_enter_rl).setOnClickListener(this)
        findViewById<View>(R.id.cache_setting_rl).setOnClickListener(this)
        findViewById<View>(R.id.advanced_setting_rl).setOnClickListener(this)
        findViewById<View>(R.id.my_complain_rl).setOnClickListener(this)
        findViewById<View>(R.id.my_user_agreement_rl).setOnClickListener(this)
        findViewById<View>(R.id.my_privacy_agreement_rl).setOnClickListener(this)
        findViewById<View>(R.id.my_reported_rl).setOnClickListener(this)
        findViewById<View>(R.id.my_feedback_rl).setOnClickListener(this)
        findViewById<View>(R.id.directional_push_setting_rl).setOnClickListener(this)

        findViewById<View>(R.id.open_market_rl).setOnClickListener(this)
        findViewById<View>(R.id.logout_tv).setOnClickListener(this)
    }

    /**
     * If no app can handle the market scheme, startActivity throws; the catch turns that into a
     * toast instead of a crash.
     */
    private fun openMarket() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils2.show("没有发现应用市场，请检查是否安装了应用市场！")
        }
    }

    /**
     * Gives versionName and versionCode joined by a slash, for example name 2.1.0 and code 57 give
     * "2.1.0/57". If any lookup throws, the label is empty.
     */
    private val appVersion: String
        get() {
            try {
                val pm = context.packageManager
                val pi = pm.getPackageInfo(context.packageName, 0)
                return pi.versionName + "/" + pi.versionCode
            } catch (e: Throwable) {
                return ""
            }
        }

    override fun complete(result: String) {
        ToastUtils2.show(result)
    }



    /**
     * The young mode and account security branches return early when the user is logged out, so
     * they call trackViewOnClick themselves. That way every path records the click exactly once.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cache_setting_rl -> {
                val intent = Intent()
                intent.setClass(context, CacheSettingActivity::class.java)
                context.startActivity(intent)
            }
            R.id.open_market_rl -> {
                openMarket()
            }
            R.id.young_mode_enter_rl -> {
                //点击青少年模式
                if (!UserSession.isLogin()) {
                    startLogin("")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // If night mode was switched, backPress finishes or relaunches the host first, and
                // young mode is opened after that.
                if (mChangeNightMode) backPress()
                YoungModeManager.openYoungMode(context)
            }
            R.id.advanced_setting_rl -> {
                val intent = Intent()
                intent.setClass(context, ClassicStyleSettingActivity::class.java)
                // Started through the host activity with request code 999, so the result goes to
                // that activity's onActivityResult and not to this view.
                mActivity?.startActivityForResult(intent, 999)
            }
            R.id.my_complain_rl -> {
                val intent = Intent()
                // The complaint, user agreement and privacy rows differ only in the web_type extra
                // they pass to SimpleWebViewActivity: 0, 3 and 4.
                intent.putExtra("web_type", 0)
                intent.setClass(context, SimpleWebViewActivity::class.java)
                context.startActivity(intent)
            }
            R.id.my_user_agreement_rl -> {
                val intent = Intent()
                intent.putExtra("web_type", 3)
                intent.setClass(context, SimpleWebViewActivity::class.java)
                context.startActivity(intent)
            }
            R.id.my_feedback_rl -> {
                AliyunFeedbackHelper.openFeedback(mActivity)
            }
            R.id.my_privacy_agreement_rl -> {
                val intent = Intent()
                intent.putExtra("web_type", 4)
                intent.setClass(context, SimpleWebViewActivity::class.java)
                context.startActivity(intent)
            }
            R.id.my_reported_rl -> {
                // Passes this view as an argument. This view implements LogUploadCallback, whose
                // complete() shows the result in a toast.
                ReportManager.getInstance().report(this.context, this, "myInfo", null, null, 0)
            }
            R.id.account_security_center_rl -> {
                //进入账号安全中心界面
                if (!UserSession.isLogin()) {
                    startLogin("账号安全中心")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val intent = Intent(context, AccountSecurityCenterActivity::class.java)
                mActivity?.startActivity(intent)
            }
            R.id.directional_push_setting_rl -> {
                context.startActivity(Intent(context, DirectionalPushActivity::class.java))
            }

            // This row is logout when the user is signed in and login otherwise, which matches the
            // text setView gives it.
            R.id.logout_tv -> {
                if (UserSession.isLogin()) {
                    clickToLogout()
                } else {
                    startLogin("")
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Does nothing if the user is already logged in or if the host never supplied a center and a
     * login scope. On a successful login only the row text changes to logout; row visibility stays
     * as it was.
     */
    private fun startLogin(loginFrom: String) {
        if (UserSession.isLogin()) return
        val center = mCenter ?: return
        val scope = mLoginScopeCoroutines ?: return
        scope.loginWithAli(context, loginFrom, center, true,
            object : LoginScopeCoroutines.Callbacks {
                override fun onResult(loginResult: Boolean) {
                    if (loginResult) {
                        mLogoutTV?.text = DimenUtils.getString(R.string.logout)
                    }
                }
            })
    }

    /**
     * Scope on the main dispatcher that runs the logout flow, so the dialogs and views are touched
     * on the main thread.
     */
    val mScope = MainScope()

    private fun clickToLogout() {
        // The draft count decides which confirm dialog appears. If the user declines, the
        // coroutine returns before anything is cleared or sent.
        mScope.launch(Dispatchers.Main) {
            val hasDrafts = withContext(Dispatchers.IO) {
                DraftDbHelper.getAll().isNotEmpty()
            }
            if (!hasDrafts) {
                val confirmRet = _requestConfirmLogout()
                if (!confirmRet) {
                    return@launch
                }
                logout()
                LoginStateHelper.notifyLogout()
            } else {
                val confirmRet = _requestConfirmLogoutEvenHasVideoDrafts()
                if (!confirmRet) {
                    return@launch
                }
                // The upload manager is cleared before the draft table, and both finish before
                // logout starts, so no draft outlives the session.
                withContext(Dispatchers.IO) {
                    DraftUploadManager.getInstance().clear()
                    DraftDbHelper.clear()
                }
                logout()
                LoginStateHelper.notifyLogout()
            }
        }
    }

    /**
     * Suspends until the dialog is dismissed. The button handlers only set the flag, and the
     * dismiss listener resumes with it. Dismissing the dialog any other way, such as with back or
     * by tapping outside, resumes with false.
     */
    private suspend fun _requestConfirmLogout(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            var clickPositive = false
            val dialogBuilder = IosDialogBuilder(context)
            dialogBuilder.builder()
            dialogBuilder.setMsg("\n确定退出登录？\n")
            dialogBuilder.setPositiveButton("") { _ -> clickPositive = true }
            dialogBuilder.setNegativeButton("") { _ -> clickPositive = false }
            dialogBuilder.setOnDismissListener(DialogInterface.OnDismissListener {
                continuation.resume(clickPositive)
            })
            dialogBuilder.show()
        }
    }

    /**
     * Works the same way as _requestConfirmLogout; only the message differs, and it warns that
     * ongoing contribution tasks will be cancelled.
     */
    private suspend fun _requestConfirmLogoutEvenHasVideoDrafts(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            var clickPositive = false
            val dialogBuilder = IosDialogBuilder(context)
            dialogBuilder.builder()
            dialogBuilder.setMsg("\n有投稿任务正在进行中，退出将取消投稿，是否继续退出登录？\n")
            dialogBuilder.setPositiveButton("") { _ -> clickPositive = true }
            dialogBuilder.setNegativeButton("") { _ -> clickPositive = false }
            dialogBuilder.setOnDismissListener(DialogInterface.OnDismissListener {
                continuation.resume(clickPositive)
            })
            dialogBuilder.show()
        }
    }

    /**
     * A nonzero rescode is only logged and the local logout still goes ahead. If the API call
     * throws, ThirdPartyLoginCallbacks.onLogout is skipped and the error is logged. In both cases
     * the finally block dismisses the loading dialog, sets result 1 and then either calls the
     * callback or runs backPress.
     */
    private suspend fun logout() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = LoadingDialog.LoadingDialogBuilder(context).build()
            }
            mProgressDialog!!.show()
            val resp = ServiceFactory.create(LoginApi::class.java).logout()
            if (resp.rescode != 0) {
                Log.e("SettingItemView", "")
            }
            ThirdPartyLoginCallbacks.onLogout()
        } catch (e: Throwable) {
            Log.w("SettingItemView", "getUserInfoSuspend() 异常 e = ${e.message}")
        } finally {
            mProgressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // Result code 1 is set on every logout attempt, whether it succeeded or failed, before
            // the host is finished or notified.
            mActivity?.setResult(1)
            if (mFrom == "from_person_center") {
                mCallback?.onLogoutFinished()
            } else {
                backPress()
            }
        }
    }

    companion object


}
