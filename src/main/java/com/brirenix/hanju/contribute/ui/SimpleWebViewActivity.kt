/*
 * Shows one web page in a WebView, chosen by the integer "web_type" Intent extra. onCreate reads
 * the extras, then _findViews binds views and enables JavaScript before _initViews colours the
 * bars, installs the link interceptor and the back and close handlers, and sets the title from the
 * type. The page is loaded in onResume, so it reloads each time the activity returns to the
 * foreground. Some types append a fixed path to a host read from preferences, others load the
 * caller's URL, and type 10 adds session headers only when that URL is on the host.
 */
package com.brirenix.hanju.contribute.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.config.AgreementConfig
import com.brirenix.hanju.tv_library.AppPref
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SimpleWebViewActivity : BaseHJFragmentActivity() {

    companion object {
        /**
         * Relative paths joined to hostURL in onResume: type 1 uses the agreement path, 8 the
         * notice, 0 the complaint and 2 the disclaimer.
         */
        private const val CONTRIBUTE_NOTICE_URL = "/api/common/hz_draft_notice"
        private const val CONTRIBUTE_AGREEMENT_URL = "/api/common/hz_draft_agreement"
        private const val COMPLAINT_URL = "/api/common/hz_appeal"
        private const val DISCLAIMER_URL = "/api/common/hz_disclaimer"

        /** 用户协议地址  */
        private const val USER_AGREEMENT_URL = "http://www.app.example/portal/hz_uagreement_20210913.html"

        /** 隐私协议地址  */
        private const val PRIV_AGREEMENT_URL = "http://www.app.example/portal/hz_ppolicy_20210913.html"

        /**
         * Prefix checked in shouldOverrideUrlLoading so email links open in an external app rather
         * than in the WebView.
         */
        private const val MAIL_TO_PROTOCOL = "mailto:"
    }

    private lateinit var mTitleTV: TextView
    private lateinit var mWV: WebView
    private lateinit var mTitleRL: RelativeLayout

    /**
     * Only types 5, 6, 7, 9, 10 and 11 load this; it is null when the extra was not supplied.
     */
    private var mWebUrl: String? = null

    /**
     * Holds a colour resource id, not a colour value, so it is resolved through
     * ColorUtils2.getColor and resources.getColor.
     */
    @ColorRes
    private var mStatusBarColorId: Int = 0

    /**
     * Defaults to 0 (complaint) when the extra is missing; a value with no branch in onResume,
     * such as 12, loads nothing and gets an empty title.
     */
    private var mType: Int = 0

    private var mCacheText: String? = null

    /**
     * Must run before _initViews, which uses these lateinit views; JavaScript is enabled before
     * onResume issues any loadUrl.
     */
    private fun _findViews() {
        mTitleTV = findViewById(R.id.title_tv)
        mWV = findViewById(R.id.agreement_wv)
        mTitleRL = findViewById(R.id.contribution_agreement_title_rl)

        val webSettings = mWV.settings
        webSettings.javaScriptEnabled = true
    }


    private fun _initViews() {

        mTitleRL.setBackgroundColor(ColorUtils2.getColor(mStatusBarColorId))

        // From Lollipop the status bar colour is set directly after clearing translucency; older
        // versions fall back to the base class's setImmerseLayout with the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(mStatusBarColorId)
        } else {
            setImmerseLayout(
                findViewById(R.id.contribution_agreement_title_fl),
                mStatusBarColorId
            )
        }

        mWV.webViewClient = object : WebViewClient() {
            // Returning true marks the URL as handled: a mailto link goes to ACTION_VIEW, and if
            // no app takes it the exception is only logged and the link is still dropped. Any
            // other URL returns false so the WebView loads it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //补充拦截打开本地应用程序
                return if (url.startsWith(MAIL_TO_PROTOCOL)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        Log.e("dev","handle mail to",e)
                    }
                    true
                } else false
            }
        }

        findViewById<View>(R.id.back_rl).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                // Back first steps through the WebView's history and closes the screen only when
                // no earlier page remains.
                if (mWV.canGoBack()) {
                    mWV.goBack()
                } else {
                    this@SimpleWebViewActivity.finish()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        findViewById<View>(R.id.close_rl).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                this@SimpleWebViewActivity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        mTitleTV.text = createWebTitleByType(mType)
    }

    private fun _loadPrivacyAgreementContent() {
        // The configured URL wins; TextUtils.isEmpty also covers null, so the !! is only reached
        // with a non-empty string, and otherwise the built-in constant is loaded.
        val agreementUrl = AgreementConfig.instance.privacyAgreementUrl

        if (!TextUtils.isEmpty(agreementUrl)) {
            mWV.loadUrl(agreementUrl!!)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, agreementUrl)
        } else {
            mWV.loadUrl(PRIV_AGREEMENT_URL)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, PRIV_AGREEMENT_URL)
        }
    }

    private fun _loadUserAgreementContent() {
        val agreementUrl = AgreementConfig.instance.userAgreementUrl

        if (!TextUtils.isEmpty(agreementUrl)) {
            mWV.loadUrl(agreementUrl!!)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, agreementUrl)
        } else {
            mWV.loadUrl(USER_AGREEMENT_URL)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, USER_AGREEMENT_URL)
        }
    }

    /**
     * Read from preferences on every access, so a changed server host applies to the next load;
     * the default is used when the key is absent.
     */
    private val hostURL: String
        get() = AppPref.getString("server_switch_host_url", "https://api.app.example")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contribute_agreement)
        // Applies the theme colour first; _initViews then applies mStatusBarColorId from the
        // Intent.
        setImmerseLayout(
            findViewById(R.id.contribution_agreement_title_fl),
            R.color.theme_color_ff5593_dark_2e2d2d
        )

        mType = intent.getIntExtra("web_type", 0)
        mStatusBarColorId = intent.getIntExtra("colorId", R.color.bg_color_ff5593_dark_2e2d2d)
        mWebUrl = intent.getStringExtra("web_url")
        // For type 3 this gives "web_view_cache_3".
        mCacheText = "web_view_cache_$mType"
        _findViews()
        _initViews()
    }

    override fun onResume() {
        super.onResume()

        // Types 1, 8, 0 and 2 load hostURL plus their path, 3 and 4 load agreement URLs, 10 loads
        // mWebUrl with headers, and 5, 6, 7, 9 and 11 load mWebUrl as is.
        if (mType == 1) {
            val url = hostURL + CONTRIBUTE_AGREEMENT_URL
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else if (mType == 8) {
            val url = hostURL + CONTRIBUTE_NOTICE_URL
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else if (mType == 0) {
            val url = hostURL + COMPLAINT_URL
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else if (mType == 2){
            val url = hostURL + DISCLAIMER_URL
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else if (mType == 3) {
            _loadUserAgreementContent()
        } else if (mType == 4) {
            _loadPrivacyAgreementContent()
        } else if (mType == 10) {
            // 忘记密码页面需要带登录信息的请求头
            val extraHeaders = HashMap<String, String>()

            // The session uid and token are attached only for the app's own host, so they are not
            // sent to other sites.
            if (isHostUrl(mWebUrl)) {
                val authUid = UserSession.getUid()
                extraHeaders["auth-uid"] = authUid
                val authToken = UserSession.getToken()
                extraHeaders["auth-token"] = authToken
                extraHeaders["vc"] = "a_5900"
                extraHeaders["vn"] = "1.0"
            }
            // When the host does not match, the map is empty and the page loads with no extra
            // headers.
            mWV.loadUrl(mWebUrl, extraHeaders)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, mWebUrl, extraHeaders)
        } else if (mType == 5 || mType == 6
            || mType == 7
            || mType == 9
            || mType == 11
        ) {
            mWV.loadUrl(mWebUrl)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, mWebUrl)
        }
    }

    /**
     * Needs both the same host (ignoring case) and the same scheme, so an http URL on an https
     * host returns false, and a URL with no host returns false at once.
     */
    private fun isHostUrl(url: String?): Boolean {
        if (url == null) return false
        val target = Uri.parse(url)
        val server = Uri.parse(hostURL)
        val targetHost = target.host ?: return false
        return targetHost.equals(server.host, ignoreCase = true) &&
                target.scheme?.equals(server.scheme, ignoreCase = true) == true
    }

    /**
     * Gives the title shown in mTitleTV for each type; any unlisted type returns an empty string.
     */
    private fun createWebTitleByType(type: Int): String {
        when (type) {
            1 -> return "投稿协议"
            8 -> return "投稿须知"
            0 -> return "投诉"
            2 -> return "免责声明"
            3 -> return "用户协议"
            4 -> return "隐私政策"
            5 -> return "登录协议"
            6 -> return "V享协议"
            7 -> return "注销账号"
            9 -> return "原创声明"
            10 -> return "忘记密码"
            11 -> return "社区规范条例"
            else -> return ""
        }
    }
}
