/*
 * Shows a privacy-consent dialog whose body text and two tappable agreement links let the user
 * accept or decline before continuing. The body text is chosen in layers: a built-in default,
 * replaced by a "content" argument in onCreate, then replaced again in onActivityCreated by the
 * text from AgreementConfig when that is non-empty. Views are bound in onCreateView and must exist
 * before onActivityCreated fills them and attaches listeners. Each button records an accept or
 * decline result in mResultFromFrag before dismissing.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.model.config.AgreementConfig
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class PrivacyPolicyDialogFragment: BaseDialogFragment() {
    
    /**
     * Bound in onCreateView; any access before that throws because the field is lateinit.
     */
    private lateinit var mCloseRL: RelativeLayout
    private lateinit var mContentTV: TextView
    private lateinit var mPolicyDetailTV: TextView
    private lateinit var mAgreeTV: TextView
    private lateinit var mUnAgreeTV: TextView

    /**
     * Fallback text, used only when neither the arguments nor AgreementConfig supply content.
     */
    private var mContent = "感谢您选择韩站 App!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户服务协议》与《隐私政策》。\n" +
            "1.为向您提供影视节目的浏览、内容发布、评论互动等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。\n" +
            "2.为保障您的账号与使用安全，您需要授权我们读取本机识别码；为了实现图片或视频的缓存和取用，降低流量消耗，您需要授权我们读取存储权限。您有权拒绝或取消授权。\n" +
            "3.未经您授权，我们不会与第三方共享或对外提供您的信息。\n" +
            "4.您可以访问、更正、删除您的个人信息，我们也提供注销账号和更正信息的渠道。\n" +
            "如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！\n"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(2, 
                R.style.DialogFragmentStyle)
        mContent = arguments?.getString("content") ?: mContent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_privacy_policy_layout, container, false)
        mCloseRL = rootView.findViewById(R.id.close_rl)
        mContentTV = rootView.findViewById(R.id.policy_content_tv)
        mPolicyDetailTV = rootView.findViewById(R.id.policy_detail_tv)
        mAgreeTV = rootView.findViewById(R.id.agree_tv)
        mUnAgreeTV = rootView.findViewById(R.id.un_agree_tv)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        // Lets a body text longer than the view's height scroll inside the TextView.
        mContentTV.movementMethod = ScrollingMovementMethod.getInstance()
        // Without LinkMovementMethod the ClickableSpans in the detail line would not receive taps.
        mPolicyDetailTV.movementMethod = LinkMovementMethod.getInstance()

        val content = AgreementConfig.instance.getContent()
        if (!TextUtils.isEmpty(content)) {
            // Config text wins over both the argument and the default, so an empty or null config
            // keeps the earlier value.
            mContent = content!!
        }
        mContentTV.text = mContent
        setPolicyDetailTV()
        initListener()
    }
    
    /**
     * Callers pass start as builder.length before the append, so the span covers exactly the
     * appended text; e.g. a 5-char prefix and a 6-char label span 5..11.
     */
    private fun addColorSpanAndClickSpan(builder: SpannableStringBuilder, start: Int, content: String, webType: Int) {
        builder.append(content)
        builder.setSpan(MyClickSpan(webType), start, builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Inner so onClick can call the fragment's startActivity, passing webType as the "web_type"
     * extra to SimpleWebViewActivity.
     */
    inner class MyClickSpan(private val webType: Int): ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent()
            intent.putExtra("web_type", webType)
            intent.setClass(widget.context, SimpleWebViewActivity::class.java)
            startActivity(intent)
        }

        /**
         * Overrides the default link look: fixed color, no underline and no shadow.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }


    private fun setPolicyDetailTV() {
        val builder = SpannableStringBuilder()
        builder.append(ResUtil.getStringValue(R.string.read_through))
        // web type 3 opens the user agreement, 4 the privacy policy
        addColorSpanAndClickSpan(builder, builder.length, ResUtil.getStringValue(R.string.user_agreement), 3)
        builder.append(ResUtil.getStringValue(R.string.and))
        addColorSpanAndClickSpan(builder, builder.length, ResUtil.getStringValue(R.string.privacy_policy), 4)
        builder.append(ResUtil.getStringValue(R.string.learn_the_details))
        mPolicyDetailTV.text = builder
        // A transparent highlight hides the tap flash on the links.
        mPolicyDetailTV.highlightColor = ColorUtils2.getColor(R.color.transparent)
    }

    private fun initListener() {
        mCloseRL.setOnClickListener {
            // Closing counts as declining, the same as the decline button.
            mResultFromFrag = false
            safeDismiss()
        }

        mUnAgreeTV.setOnClickListener {
            mResultFromFrag = false
            safeDismiss()
            // Tracked after dismissal, with the button's label string as the event value.
            EventTracker.track(context, "user_privacy_protocol_popup_button_clicked", ResUtil.getStringValue(R.string.un_agree))
        }

        mAgreeTV.setOnClickListener {
            mResultFromFrag = true
            safeDismiss()
            EventTracker.track(context, "user_privacy_protocol_popup_button_clicked", ResUtil.getStringValue(R.string.agree_and_continue))
        }
    }
}
