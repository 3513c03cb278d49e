/*
 * Shows the signed-in user's bound phone number and third-party login platform, both read from
 * UserSession, and sends taps on to phone change, phone binding or account cancellation. The
 * activity is its own coroutine scope through MainScope, and onDestroy cancels it so that
 * coroutines started from clicks end with the screen. The phone label is set in three places:
 * initView, after a successful bind, and every onResume, so a change made in ChangePhoneActivity
 * shows on return. initView must run before initListener, because the listeners are attached to
 * views that initView looks up.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AccountSecurityCenterActivity : BaseHJFragmentActivity(), CoroutineScope by MainScope() {

    companion object {
        const val REQUEST_CODE_FOR_CANCEL_ACCOUNT = 666
        const val RESULT_CODE_FOR_CANCEL_ACCOUNT = 6666
    }

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mBindPhoneTV: TextView
    private lateinit var mBindPhoneRL: RelativeLayout
    private lateinit var mCancelAccountRL: RelativeLayout
    private lateinit var mThirdPlatformTV: TextView

    private lateinit var mLoginHelper: LoginHelper
    private lateinit var mDialogCenter : DialogFragmentCenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security_center)
        setImmerseLayout(findViewById(R.id.account_security_center_fl), R.color.theme_color_ff5593_dark_2e2d2d)

        // The helpers are created before initListener, whose click handlers use both of them.
        mLoginHelper = LoginHelper(this)
        mDialogCenter = DialogFragmentCenter(this)
        initView()

        initListener()
    }

    private fun initListener() {
        mBindPhoneRL.setOnClickListener {
            // The bind flow runs inside a coroutine so bindPhone's Boolean result can be awaited,
            // and the label update after it then happens on the main thread.
            launch(Dispatchers.Main) {
                if (UserSession.isPhoneBound()) { // 已经绑定手机号
                    val intent = Intent(this@AccountSecurityCenterActivity, ChangePhoneActivity::class.java)
                    startActivity(intent)
                } else { // 未绑定跳转到绑定界面
                    val loginParam = Bundle()
                    loginParam.putString("title", DimenUtils.getString(R.string.bind_user_phone))
                    loginParam.putString("bindEntry", "安全中心")

                    // The label is refreshed only when this returns true; on failure it keeps the
                    // old number until the next onResume.
                    val isSuccess = mLoginHelper.bindPhone(loginParam,mDialogCenter,true)
                    if (isSuccess) {
                        mBindPhoneTV.text = UserSession.getPhoneNumber()
                    }
                }
            }
        }

        mCancelAccountRL.setOnClickListener {
            startActi(CancelAccountNotifyActivity::class.java)
        }

        mBackRL.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        mBackRL = findViewById(R.id.back_rl)

        mBindPhoneTV = findViewById(R.id.user_bind_phone_tv)
        mBindPhoneRL = findViewById(R.id.account_bind_phone_rl)
        mCancelAccountRL = findViewById(R.id.cancel_account_rl)
        mThirdPlatformTV = findViewById(R.id.third_platform_tv)

        mBindPhoneTV.text = UserSession.getPhoneNumber()

        val plateForm = UserSession.getThirdPlatform()
        // TextUtils.isEmpty treats both null and an empty string as empty, so either case shows
        // the placeholder text instead of a blank.
        if (TextUtils.isEmpty(plateForm)) {
            mThirdPlatformTV.text = DimenUtils.getString(R.string.no_third_platform)
        } else {
            mThirdPlatformTV.text = plateForm
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the number on each return to the screen, which picks up changes made in other
        // activities.
        mBindPhoneTV.text = UserSession.getPhoneNumber()
    }
}
