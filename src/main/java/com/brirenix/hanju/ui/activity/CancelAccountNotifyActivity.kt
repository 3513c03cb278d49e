/*
 * Presents the account cancellation notice: the user's nickname, a policy line whose suffix is a
 * tappable link to the cancellation agreement shown in SimpleWebViewActivity, and an agree toggle
 * that gates the continue button. onCreate inflates the layout, initView binds the views and
 * builds the text, and initListener then attaches the handlers. The consent flag mAgree starts
 * false, so continue starts disabled. Continue opens CancelAccountReasonActivity and finishes this
 * screen, while the back area only finishes it.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.AppPref
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CancelAccountNotifyActivity : BaseHJFragmentActivity() {
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mNickTV: TextView
    private lateinit var mPolicyTV: TextView
    private lateinit var mCancelAccountBtn: Button

    private lateinit var mAgreeIV: ImageView
    /**
     * Consent state, changed only by taps on mAgreeIV; it is not saved across activity recreation,
     * so it goes back to false.
     */
    private var mAgree = false
    /**
     * Keeps the icon, the enabled state and the background of the continue button in step with
     * mAgree; it touches lateinit views, so it may run only after initView has bound them.
     */
    private fun initAgreeIVAndContinueButton() {
        mAgreeIV.setImageResource(if (mAgree) R.mipmap.cancel_account_notify_agree_icon else R.mipmap.cancel_account_notify_disagree_icon)
        mCancelAccountBtn.isEnabled = mAgree
        mCancelAccountBtn.setBackgroundResource(if (mAgree) R.drawable.login_btn_shape else R.drawable.ff87b4_radius_40_shape)
    }

    private fun initListener() {
        mBackRL.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
        mAgreeIV.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    // For example, a first tap turns false into true, which shows the agree icon
                    // and enables continue; a second tap reverts both.
                    mAgree = !mAgree
                    initAgreeIVAndContinueButton()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
        mCancelAccountBtn.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    startActi(CancelAccountReasonActivity::class.java)
                    // Finishing after the start takes this notice out of the back stack, so going
                    // back from the reason screen does not land here again.
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
    }

    private fun initView() {
        mBackRL = findViewById(R.id.back_rl) as RelativeLayout
        mNickTV = findViewById(R.id.cancel_account_nick_name) as TextView
        mAgreeIV = findViewById(R.id.agree_iv) as ImageView
        mPolicyTV = findViewById(R.id.cancel_account_policy_tv) as TextView
        mCancelAccountBtn = findViewById(R.id.cancel_account_button) as Button
        mNickTV.text = UserSession.getNickName()
        // The prefix stays plain text; only the suffix appended below is clickable.
        val builder = SpannableStringBuilder(DimenUtils.getString(R.string.cancel_account_stander_prefix))
        val stringTmp = DimenUtils.getString(R.string.cancel_account_stander_suffix)
        val standerSS: SpannableString =
            SpannableString(stringTmp).apply {
                val spannableString: SpannableString = this
                // The span covers the whole suffix, from 0 to its length, and EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge out of the link.
                setSpan(
                    object : ClickableSpan() {
                        @SensorsDataInstrumented
                        override fun onClick(widget: View) {
                            val intent = Intent()
                            intent.setClass(widget.context, SimpleWebViewActivity::class.java)
                            intent.putExtra("web_type", 7)
                            // The path is joined to the host read at tap time, so a changed stored
                            // host changes the agreement page without rebuilding the text.
                            intent.putExtra("web_url", "${getHostURL()}/api/common/hz_cancel_agreement")
                            startActivity(intent)
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                        }

                        // Replaces the default link look with the given colour, no underline and
                        // no shadow.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4)
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    },
                    0,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        builder.append(standerSS)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // transparent highlight hides the press colour.
        mPolicyTV.movementMethod = LinkMovementMethod.getInstance()
        mPolicyTV.text = builder
        mPolicyTV.highlightColor = ColorUtils2.getColor(R.color.transparent)
        // Applies the initial disabled state before any listener can change mAgree.
        initAgreeIVAndContinueButton()
    }

    /**
     * Reads the host from AppPref under "server_switch_host_url" and falls back to a fixed
     * default; the value should not end in "/" because the appended path starts with one.
     */
    private fun getHostURL(): String {
        return AppPref.getString("server_switch_host_url", "https://api.service.example")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notify_cancel_account_layout)
        setImmerseLayout(findViewById(R.id.top_fl))
        // initView must come before initListener, since the listeners are set on fields that
        // initView assigns.
        initView()
        initListener()
    }
}
