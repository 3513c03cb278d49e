/*
 * Hosts a web page inside an X5 WebView and connects it to native features. newInstance or loadUrl
 * writes the URL, background flag, extra headers and host flag into the arguments bundle.
 * onViewCreated reads that bundle, wires the views, sets the user agent, registers the named
 * bridge handlers and only then loads the URL with extra query parameters. The page calls native
 * code through those handlers. Native code calls back into the page with callHandler under fixed
 * names such as onResume, onPause, sendUserCode and pointLog. Page progress and errors come back
 * through one shared listener, which drives the loading animation, the pull-to-refresh header and
 * the empty view.
 */
package com.ixvolio.mallsdk.mall

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.WebView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.account.MallGetUserCodeCallbackSingleton
import com.ixvolio.mallsdk.account.MallUserCodeCallback
import com.ixvolio.mallsdk.account.MallUserCodeCallbackSingleton
import com.ixvolio.mallsdk.common.FinishActivityManager
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.utils.DeviceUuidFactory
import com.ixvolio.mallsdk.common.utils.NetUtil
import com.ixvolio.mallsdk.common.utils.PermissionsUtils
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.SystemUtils
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.calendarprovider.CalendarEvent
import com.ixvolio.mallsdk.common.utils.calendarprovider.CalendarProviderManager
import com.ixvolio.mallsdk.immersionbar.BarHide
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.LivePlayActivity
import com.ixvolio.mallsdk.live.LiveRoomWebActivity
import com.ixvolio.mallsdk.live.RoomsViewModel
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.mall.data.EnterLiveRoomBean
import com.ixvolio.mallsdk.mall.data.PickFollowListCoupon
import com.ixvolio.mallsdk.mall.data.PointLogBean
import com.ixvolio.mallsdk.mall.data.ReminderBean
import com.ixvolio.mallsdk.mall.data.SaveImage
import com.ixvolio.mallsdk.mall.data.StatusBarTextTypeBean
import com.ixvolio.mallsdk.mall.listener.MallShareBean
import com.ixvolio.mallsdk.mall.listener.MallListenerCallbackSingleton
import com.ixvolio.mallsdk.mall.listener.MallShareCallbackSingleton
import com.ixvolio.mallsdk.mall.view.CustomRefreshHeader
import com.ixvolio.mallsdk.mall.view.NetworkEmptyView
import com.ixvolio.mallsdk.service.config.ConfigInfoEntry
import com.ixvolio.mallsdk.webview.base.X5WebChromeClient
import com.ixvolio.mallsdk.webview.bridge.DefaultHandler
import com.ixvolio.mallsdk.webview.client.JsX5WebViewClient
import com.ixvolio.mallsdk.webview.inter.BridgeHandler
import com.ixvolio.mallsdk.webview.inter.CallBackFunction
import com.ixvolio.mallsdk.webview.inter.InterWebListener
import com.ixvolio.mallsdk.webview.tools.AndroidBug5497Workaround
import com.ixvolio.mallsdk.webview.utils.ToastUtils
import com.ixvolio.mallsdk.webview.view.X5WebView

/**
 * Mall WebView
 */
class MallFragment : Fragment(), MallUserCodeCallback {

    /**
     * Null until onCreateView runs; loadUrl uses this to choose between filling the arguments
     * bundle and loading at once.
     */
    private var mRootView: View? = null
    private var mWebView: X5WebView? = null
    private var mEmptyView: NetworkEmptyView? = null
    private var mLoadingView: ImageView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mLoadingAnimation: AnimationDrawable? = null
    /**
     * Created in onResume only when the host is MallActivity, and only once; it is released in
     * onDestroy.
     */
    private var mWorkaround: AndroidBug5497Workaround? = null
    /**
     * Taken from the arguments; it turns on status bar styling, the input view callback and the
     * keyboard workaround, and sets the activity mode of the empty view and refresh header.
     */
    private var mIsFromMallActivity = false
    private var mTransparent = false

    /**
     * Extra request headers sent with every load made by realLoadUrl; null means a plain loadUrl
     * call.
     */
    private var mAdditionalHttpHeaders: Map<String, String>? = null

    /**
     * While the WebView shows this page, onKeyDownChild does not navigate back and leaves the key
     * to the host.
     */
    private val ERROR_URL = "file:///android_asset/empty_index.html"

    //当前显示页面URL
    private var url = ""

    //商品详情URL
    private var productDetailsUrl = ""

    //用户id
    private var userCode: String? = null

    //直播间viewModel
    private var mRoomsViewModel: RoomsViewModel? = null

    /**
     * Registration lets onUserCode receive codes from the singleton; it is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MallUserCodeCallbackSingleton.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_mall_idolyx, null, false)
        return mRootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL is read fresh from arguments each time the view is built; realLoadUrl later
        // replaces it with the version that has the extra query parameters.
        url = arguments?.getString(EXTRA_URL) ?: ""
        mIsFromMallActivity = arguments?.getBoolean(EXTRA_IS_FROM_MALLACTIVITY) ?: false
        mTransparent = arguments?.getBoolean(EXTRA_BACKGROUND_TRANSPARENT) ?: false
        val additionalHttpHeadersJsonStr = arguments?.getString(EXTRA_ADDITIONAL_HTTP_HEADERS) ?: ""
        if (additionalHttpHeadersJsonStr.isNotEmpty()) {
            // Reads back the JSON object that newInstance or loadUrl wrote with Gson().toJson,
            // turning it into the header map used by realLoadUrl.
            mAdditionalHttpHeaders = Gson().fromJson(additionalHttpHeadersJsonStr, MutableMap::class.java) as Map<String, String>
        }
        mWebView = view.findViewById(R.id.web_view)
        mEmptyView = view.findViewById(R.id.empty_view)
        mEmptyView?.setIsActivity(mIsFromMallActivity)
        // Back finishes the host activity; retry hides the empty view and reloads the current
        // page.
        mEmptyView?.setOnClickListener(object : NetworkEmptyView.OnClickListener {
            override fun onBack() {
                activity?.finish()
            }

            override fun onRetry() {
                reload()
            }
        })
        mLoadingView = view.findViewById(R.id.idolyc_loading_view)
        mLoadingView?.setImageResource(R.drawable.idolyc_loading)
        mLoadingView?.visibility = View.GONE
        // The loading image is expected to be a frame animation; startProgress and hindProgressBar
        // start and stop it and show or hide the view to match.
        mLoadingAnimation = mLoadingView?.drawable as AnimationDrawable?
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        val customRefreshHeader = CustomRefreshHeader(context)
        customRefreshHeader.setIsActivity(mIsFromMallActivity)
        mRefreshLayout?.run {
            // Pull-to-refresh starts disabled. Only the page's openDropdownRefresh call turns it
            // on, and onPageFinished turns it off again after every page load.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setRefreshHeader(customRefreshHeader)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    reload()
                }
            })
        }
        // The chrome client and the custom WebView client report to the same interWebListener, so
        // progress and error handling live in one place.
        mWebView?.x5WebChromeClient?.setWebListener(interWebListener)
        CustomWebViewClient(
            this,
            mIsFromMallActivity,
            mWebView,
            mRefreshLayout,
            context
        ).apply {
            setWebListener(interWebListener)
            mWebView?.setWebViewClient(this)
        }
        // On each touch, the refresh layout's parent is told not to intercept, so an outer scroll
        // container does not take the page's gestures; returning false still lets the WebView
        // handle the touch.
        mWebView?.setOnTouchListener { _, _ ->
            mRefreshLayout?.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }

        // The user agent and bridge handlers are set up before the first load, so the first page
        // already sees both.
        addUserAgent()
        initWebViewBridge()
        realLoadUrl()

        //直播间相关
        mRoomsViewModel = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory())[RoomsViewModel::class.java]
        mRoomsViewModel?.enterRoomInfo?.observe(this,object :Observer<RoomInfo>{
            override fun onChanged(t: RoomInfo?) {
                activity?.let {
                    t?.let { it1 -> LivePlayActivity.startActivity(it,it1) }
                }
            }
        })
    }

    /**
     * Pushes text typed in the native input view to the page's onInputViewSend handler.
     */
    fun onInputViewSend(message: String) {
        mWebView?.callHandler("onInputViewSend", message)
    }

    /**
     * Sends a coupon id to the page's pickFollowCoupon handler; CustomWebViewClient calls this
     * after a page finishes loading.
     */
    fun onPickFollowCoupon(couponId: String) {
        mWebView?.callHandler("pickFollowCoupon",couponId)
    }

    /**
     * Unregisters from the user code singleton so the singleton no longer calls back into this
     * fragment.
     */
    override fun onDestroy() {
        mWorkaround?.onDestroy()
        MallUserCodeCallbackSingleton.unregister(this)
        super.onDestroy()
    }

    override fun onDetach() {
        // The WebView is destroyed on detach, which comes after onDestroy.
        mWebView?.destroy()
        super.onDetach()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onResume() {
        super.onResume()
        // resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
        mWebView?.resumeTimers()
        mWebView?.onResume()
        // JavaScript is turned back on at every resume because onStop turns it off.
        mWebView?.settings?.javaScriptEnabled = true
        if (mWorkaround == null && mIsFromMallActivity) {
            mWorkaround = AndroidBug5497Workaround(activity)
        }
        // The page is told about the resume only after the WebView itself has resumed.
        callHandlerResume()
    }

    override fun onPause() {
        super.onPause()
        // The page gets onPause before the WebView is paused, while its scripts can still run.
        callHandlerPause()
        mWebView?.onPause()
        mWebView?.pauseTimers()
    }

    override fun onStop() {
        super.onStop()
        mWebView?.settings?.javaScriptEnabled = false
    }

    /**
     * Returns the result of pageGoBack when the first press of Back can move back in page history
     * and the error page is not showing; it returns null otherwise, which tells the caller to
     * handle Back itself. Repeated key events (repeatCount > 0) are ignored.
     */
    fun onKeyDownChild(event: KeyEvent?): Boolean? {
        event?.let {
            if (it.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                mWebView?.let {
                    if (it.pageCanGoBack()) {
                        if (it.url != ERROR_URL) {
                            return it.pageGoBack()
                        }
                    }

                }
            }
        }
        return null
    }

    /**
     * Called through MallUserCodeCallbackSingleton, usually after the page asked for the code
     * through getUserCode; the code is stored and forwarded to the page's sendUserCode handler.
     */
    override fun onUserCode(userCode: String?) {
        this.userCode = userCode
        mWebView?.callHandler("sendUserCode", userCode)
    }

    /**
     * Serialises the log bean to JSON and hands it to the page's pointLog handler.
     */
    fun sendAnalyWeb(pointLog: PointLogBean){
        mWebView?.callHandler("pointLog", Gson().toJson(pointLog))
    }

    private fun addUserAgent() {
        // The base is the WebView's default user agent plus " IDOL/Android"; the other tags are
        // added only while a context is attached.
        var ua = mWebView?.settings?.userAgentString +" "+ "IDOL/Android"
        var context = context
        if (context != null) {
            ua += " Debug/" + MallContext.isDebug()
            // Source tag by SDK type: 1 gives Live_Android, 2 gives IdolYX_Android, and any other
            // value gives Mall_Android.
            when(MallContext.getSDKType()){
                1 -> ua += " Source/Live_Android"
                2 -> ua += " Source/IdolYX_Android"
                else -> ua += " Source/Mall_Android"
            }
            val metaDataSDKVersion = SystemUtils.getMetaDataSDKVersion(context)
            // SDKVersion is added only when the manifest meta-data value is not null or empty.
            if (metaDataSDKVersion.isNullOrEmpty().not()) {
                ua += " SDKVersion/" + metaDataSDKVersion
            }
            // All whitespace is stripped from the model, so "Pixel 7" becomes "DeviceModel/Pixel7"
            // and the tag stays one token.
            ua += " DeviceModel/" + SystemUtils.getSystemModel()?.replace(Regex("\\s"), "")
            ua +=
                " DeviceID/" + DeviceUuidFactory(context).deviceUuid
        }
        Log.d("MallFragment", ua)
        mWebView?.settings?.setUserAgent(ua)
    }

    private fun callHandlerResume() {
        mWebView?.callHandler("onResume")
    }

    private fun callHandlerPause() {
        mWebView?.callHandler("onPause")
    }

    private fun getNetWorkState(): Int {
        // 将 NetUtil 的网络状态转换为传给页面的 networkStatus
        val context: Context = MallContext.getContext() ?: return 0
        // Maps NetUtil's state for the page's networkStatus: 1 stays 1, 0 becomes 2, and any other
        // value, or no context, gives 0.
        return when (NetUtil.getNetWorkState(context)) {
            1 -> 1
            0 -> 2
            else -> 0
        }
    }

    private fun realLoadUrl() {
        // Transparency is applied before loading, so the page is never drawn over an opaque
        // WebView background.
        if (mTransparent) {
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.background?.alpha = 0
        }

        // An empty URL loads nothing, so the WebView keeps whatever page it already shows.
        if (!TextUtils.isEmpty(url)) {
            val hanjuUid = MallContext.getUid()
            val netWorkState = getNetWorkState()
            // The status bar height is sent in dp: for example, 72 px at density 3.0 gives 24. It
            // is 0 when no context is attached.
            val statusBarHeight = context?.let {
                (ScreenUtils.getStatusHeight(it)/it.resources.displayMetrics.density).toInt()
            } ?: 0

            val uriBuilder: Uri.Builder = Uri.Builder()
            uriBuilder.encodedPath(url)
            if (url.contains("?")) {
                url = "$url&networkStatus=$netWorkState&statusbarHeight=$statusBarHeight"
                // hanjuUid is added only when MallContext has a non-empty value.
                if (!hanjuUid.isNullOrEmpty()) {
                    url = "$url&hanjuUid=$hanjuUid"
                }
                uriBuilder.encodedPath(url)
            } else {
                uriBuilder.appendQueryParameter("networkStatus", netWorkState.toString())
                uriBuilder.appendQueryParameter("statusbarHeight", statusBarHeight.toString())
                if (!hanjuUid.isNullOrEmpty()) {
                    uriBuilder.appendQueryParameter("hanjuUid", hanjuUid)
                }
            }
            // The field now holds the final URL with its parameters, which reloadWeb later loads
            // again unchanged.
            url = uriBuilder.toString()
            Log.d("MallFragment", "LoadUrl: $url")
            mWebView?.run {
                // When headers are set they go with the load; either way the analytics helper is
                // told about the same URL and headers.
                mAdditionalHttpHeaders?.let {
                    loadUrl(this@MallFragment.url, it)
                    SensorsDataAutoTrackHelper.loadUrl2(this, this@MallFragment.url, it)
                }?: kotlin.run {
                    loadUrl(this@MallFragment.url)
                    SensorsDataAutoTrackHelper.loadUrl2(this, this@MallFragment.url)
                }
            }
        }
    }

    /**
     * If the view does not exist yet, the values are put into a new arguments bundle that
     * onViewCreated will read. If it does exist, the fields are replaced and the page loads at
     * once through realLoadUrl.
     */
    fun loadUrl(url: String, backgroundTransparent: Boolean = false, additionalHttpHeaders: Map<String, String>? = null) {
        //不存在再创建 存在则处理
        if (mRootView == null) {
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            bundle.putBoolean(EXTRA_BACKGROUND_TRANSPARENT, backgroundTransparent)
            additionalHttpHeaders?.let {
                bundle.putString(EXTRA_ADDITIONAL_HTTP_HEADERS, Gson().toJson(it))
            }
            // The new bundle replaces the old arguments and holds only the URL, transparency and
            // headers.
            arguments = bundle
        } else {
            this.url = url
            this.mTransparent = backgroundTransparent
            this.mAdditionalHttpHeaders = additionalHttpHeaders
            realLoadUrl()
        }

    }

    /**
     * Used by the empty view's retry and by pull-to-refresh; it hides the error view first so the
     * reloaded page can be seen.
     */
    private fun reload() {
        if (mEmptyView?.visibility == View.VISIBLE) {
            mEmptyView?.visibility = View.GONE
        }
        mWebView?.reload()
    }

    /**
     * Inserts the image file into MediaStore and then broadcasts a scan of the path parsed as a
     * URI. Nothing happens for a null or empty path or a null context, and any exception is only
     * printed.
     */
    fun insertMedia(context: Context?, imagePath: String?) {
        if (!imagePath.isNullOrEmpty()) {
            context?.run {
                try {
                    MediaStore.Images.Media.insertImage(contentResolver, imagePath, "", "")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        var scannerIntent =
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                                data = Uri.parse(imagePath)
                            }
                        sendBroadcast(scannerIntent)
                    } else {
                        var mediaIntent = Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse(imagePath)
                        )
                        sendBroadcast(mediaIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * The host activity forwards its results here; only the file chooser request code reaches the
     * chrome client, which completes the page's pending upload.
     */
    fun onMallActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == X5WebChromeClient.FILE_CHOOSER_RESULT_CODE_5) {
            mWebView?.x5WebChromeClient?.uploadMessageForAndroid5(data, resultCode)
        }
    }

    /**
     * Gives the page's onChooseImageSuccess handler the path of the image that was picked.
     */
    fun onChooseImageSuccess(path: String) {
        mWebView?.callHandler("onChooseImageSuccess", path)
    }

    //region webview交互
    @JavascriptInterface
    fun initWebViewBridge() {
        // The default handler takes bridge messages sent without a registered handler name. Each
        // registerHandler below answers one name the page can call.
        mWebView?.setDefaultHandler(DefaultHandler())

        //web重新加载Url
        mWebView?.registerHandler("reloadWeb", object : BridgeHandler {
            // Loads the stored URL again without the additional headers.
            override fun handler(data: String?, function: CallBackFunction?) {
                mWebView?.run {
                    loadUrl(this@MallFragment.url)
                    SensorsDataAutoTrackHelper.loadUrl2(this, this@MallFragment.url)
                }
            }
        })

        //h5 获取 userCode
        mWebView?.registerHandler("getUserCode", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Only the mall's own pages (its H5 host) get the user code
                if (Uri.parse(mWebView?.url ?: "").host != Uri.parse(HostUtils.H5_HOST).host) {
                    return
                }
                // Runs only after the host check above passes. The host app is asked for the code,
                // and the answer comes back later through onUserCode instead of this callback.
                activity?.let { activity ->
                    MallGetUserCodeCallbackSingleton.getDefault()?.onGetUserCode(activity, this@MallFragment)
                }
            }
        })

        //h5 调用Native的分享方法
        mWebView?.registerHandler("callToShare", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let {
                    // Missing share fields are passed on as empty strings; the share needs an
                    // attached activity.
                    val bean = Gson().fromJson(it, MallShareBean::class.java)
                    activity?.let { activity ->
                        MallShareCallbackSingleton.getDefault()?.onShare(activity, bean.url ?: "", bean.imageUrl ?: "", bean.title ?: "", bean.text ?: "")
                    }
                }
            }
        })

        //h5 关闭当前activity
        mWebView?.registerHandler("closeWeb", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                activity?.finish()
            }
        })

        //h5 打开新的webView跳到下一级业务顶
        mWebView?.registerHandler("openNewWeb", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let { data ->
                    val bean = Gson().fromJson(data, MallShareBean::class.java)
                    context?.let { context ->
                        if (data.isNotEmpty()) {

                            bean.url?.let { url ->
                                if (getValueByName(url, "insertShopWeb") == "1") {
                                    try {
                                        val configInfo by lazy {
                                            SharedPreferencesUtils.getString("jump_config", "")
                                        }
                                        if (configInfo.isNotEmpty()) {
                                            val gsonBuilder = GsonBuilder().disableHtmlEscaping()
                                            val gson: Gson = gsonBuilder.create()
                                            val configInfoBean: ConfigInfoEntry? = gson.fromJson(configInfo, object : TypeToken<ConfigInfoEntry>() {}.type)
                                            configInfoBean?.let {
                                                it.openShop?.takeIf { it.isNotEmpty() }?.let { openShop ->
                                                    activity?.let { activity ->
                                                        MallActivity.startActivity(activity, openShop)
                                                    }

                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            MallActivity.startActivity(context, bean.url ?: "")
                        }
                    }
                }
            }
        })

        //h5 通知native返回上一页
        mWebView?.registerHandler("goBack", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Moves back in page history when it can; otherwise it closes the host activity.
                if (mWebView!!.pageCanGoBack()) {
                    mWebView?.pageGoBack()
                } else {
                    activity?.finish()
                }
            }
        })

        //h5 保存购物车小红点
        mWebView?.registerHandler("saveShoppingCartNum", object : BridgeHandler {
            // The data must be an integer string. A null or non-numeric value throws and the page
            // gets "false"; on success the count is committed at once and the page gets "true".
            override fun handler(data: String?, function: CallBackFunction?) {
                context?.let { context ->
                    try {
                        val number = data!!.toInt()
                        val sharedPreferences: SharedPreferences = context.getSharedPreferences("preference_idolyc", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.putInt("shop_num", number)
                        editor.commit()
                        function?.onCallBack("true")
                    } catch (e: Exception) {
                        function?.onCallBack("false")
                    }
                }
            }
        })

        //h5 传递文字颜色
        mWebView?.registerHandler("statusBarTextType", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Type 1 switches the status bar font to dark and any other type to light. It does
                // nothing unless the host is MallActivity.
                data?.let { data ->
                    val bean = Gson().fromJson(data, StatusBarTextTypeBean::class.java)
                    //设置状态栏亮暗
                    if (mIsFromMallActivity) {
                        setAndroidNativeLightStatusBar(bean.type == 1)
                    }
                }
            }
        })

        //h5 传递是否支持下拉刷新
        mWebView?.registerHandler("openDropdownRefresh", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Type 1 turns on pull-to-refresh and any other type turns it off; the next
                // onPageFinished turns it off again.
                data?.let {
                    val bean = Gson().fromJson(data, StatusBarTextTypeBean::class.java)
                    mRefreshLayout?.setEnableRefresh(bean.type == 1)
                }
            }
        })

        //选择图片
        mWebView?.registerHandler("chooseImage", ChooseImageBridgeHandler)

        //唤醒键盘
        mWebView?.registerHandler("showInputView", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // The input view is asked for only when the host is MallActivity.
                if (mIsFromMallActivity) {
                    MallListenerCallbackSingleton.getDefault()?.onShowInputView()
                }
            }
        })

        //关闭容器
        mWebView?.registerHandler("dismissWeb", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                activity?.finish()

            }
        })
        //进入直播间
        mWebView?.registerHandler("enterLiveRoom", object : BridgeHandler {
            // Both live room handlers read roomid from the JSON and open the live player only when
            // it is non-empty and an activity is attached.
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let {
                    val bean = Gson().fromJson(data, EnterLiveRoomBean::class.java)
                    val roomId = bean.roomid
                    activity?.let {
                        if(!roomId.isNullOrEmpty()){
                            LivePlayActivity.startActivity(it,roomId)
                        }
                    }
                }
            }
        })
        //根据roomid 进入直播间
        mWebView?.registerHandler("enterLiveRoomByRoomId", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let {
                    val bean = Gson().fromJson(data, EnterLiveRoomBean::class.java)
                    bean.roomid?.takeIf { it.isNotEmpty() }?.run {
                        activity?.let {
                            LivePlayActivity.startActivity(it, this)
                        }
                    }
                }
            }
        })
        //关闭当前子web页面
        mWebView?.registerHandler("clearChildWebPage", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Acts only when the host is MallActivity, passing that class to
                // finishActivityExcludeCurrent; any other host ignores the call.
                when(activity){
                    is MallActivity -> FinishActivityManager.getManager().finishActivityExcludeCurrent(MallActivity::class.java)
                    else -> {}
                }
            }
        })
        //添加日历提醒
        mWebView?.registerHandler("addReminders", object : BridgeHandler {
            // Calendar work and the page callback are handled by addCalendar.
            override fun handler(data:String?, function: CallBackFunction) {
                addCalendar(data,function)
            }
        })

        //h5 通知 webview 的滚动距离
        mWebView?.registerHandler("webScrollOffset",ScrollOffsetBridgeHandler)

        //发送聊天消息
        mWebView?.registerHandler("roomSendText",SendTextBridgeHandler)

        //领取关注优惠券
        mWebView?.registerHandler("pickFollowListCoupon", object : BridgeHandler {
            // Only a LiveRoomWebActivity host receives the coupon; an empty id returns early, and
            // parse errors are printed.
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let {
                    try {
                        val entry = Gson().fromJson(data, PickFollowListCoupon::class.java)
                        val couponId = entry.couponId
                        if(couponId.isNullOrEmpty()) return
                        when(val act = activity){
                            is LiveRoomWebActivity -> act.receiveLiveCoupon(couponId)
                            else ->{}
                        }

                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }
        })
        //保存图片
        mWebView?.registerHandler("saveImage", object : BridgeHandler {
            // An empty imageUrl returns early; otherwise savaImage checks permissions and saves,
            // and parse errors are printed.
            override fun handler(data: String?, function: CallBackFunction?) {
                data?.let {
                    try {
                        val entry = Gson().fromJson(data, SaveImage::class.java)
                        val imageUrl = entry.imageUrl
                        if(imageUrl.isNullOrEmpty()) return
                        savaImage(imageUrl,function)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Puts the activity in full screen and hides the navigation bar; a dark value of true gives
     * dark status bar text.
     */
    private fun setAndroidNativeLightStatusBar(dark: Boolean) {
        activity?.let {
            ImmersionBar.with(it)
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .statusBarDarkFont(dark)
                    .navigationBarColor(R.color.white)
                    .autoNavigationBarDarkModeEnable(true)
                    .init()
        }
    }

    /**
     * Takes the text after the first "?", or the whole string when there is none, and splits it on
     * "&". It returns the first item that contains the name anywhere, with "name=" removed, or ""
     * when nothing matches. For example, "a?x=1&insertShopWeb=1" with insertShopWeb gives "1".
     */
    private fun getValueByName(url: String, name: String) :String{
        val index = url.indexOf("?")
        val query = url.substring(index+1)
        val params= query.split("&")
        var result = ""
        for (item in params){
            if(item.contains(name)){
                result = item.replace("$name=", "")
                break
            }
        }
        return result
    }

    //添加日历提醒
    private fun addCalendar(data:String?,function: CallBackFunction){
        // Needs an attached activity and non-null data. Once calendar permissions pass, it parses
        // the reminder, rejects an event whose begin, end and title already exist, and otherwise
        // adds it. The page receives "true" only when addCalendarEvent returns 0 and "false" in
        // every other case.
        activity?.let { activity ->
            data?.let { it ->
                val permissionArray = arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                )
                PermissionsUtils.getInstance().chekPermissions(activity, permissionArray, object : PermissionsUtils.IPermissionsResult {
                    override fun passPermissons() {
                        try {
                            val bean = Gson().fromJson(data, ReminderBean::class.java)
                            val title = bean.title
                            val description = bean.description
                            val beginTimeMillis = bean.beginTimeMillis
                            val endTimeMillis = bean.endTimeMillis
                            val calendarEventBean = CalendarEvent(title, description, "", beginTimeMillis, endTimeMillis, 5, "")
                            if (CalendarProviderManager.isEventAlreadyExist(this@MallFragment.activity, beginTimeMillis, endTimeMillis, title)) {
                                showToast(msg = "日历提醒已存在，请勿重复添加")
                                function.onCallBack("false")
                            } else {
                                if (CalendarProviderManager.addCalendarEvent(this@MallFragment.activity, calendarEventBean) == 0) {
                                    showToast(msg = "加入日历提醒成功")
                                    function.onCallBack("true")
                                } else {
                                    showToast(msg = "加入日历提醒失败")
                                    function.onCallBack("false")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showToast(msg = "加入日历提醒失败")
                            function.onCallBack("false")
                        }

                    }

                    // When permission is refused the page receives no callback at all.
                    override fun forbitPermissons() {
                    }
                })
            }
        }
    }

    /**
     * Asks for storage read and write permissions before the save is passed to
     * SaveImagePermissionResult.
     */
    private fun savaImage(imageUrl: String,function: CallBackFunction?){
        val permissionArray = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        )
        // With a null callback the elvis return leaves the method before any permission check, so
        // nothing is saved.
        PermissionsUtils.getInstance().chekPermissions(activity, permissionArray, SaveImagePermissionResult(fragment= this, imageUrl = imageUrl, function = function ?: return))
    }

    //endregion

    private val interWebListener = object : InterWebListener {
        // Called when loading ends: it finishes any pull-to-refresh, stops the animation and,
        // since the animation is then no longer running, hides the loading image.
        override fun hindProgressBar() {
            mRefreshLayout?.finishRefresh()
            mLoadingAnimation?.run {
                stop()
                if (isRunning && mLoadingView?.visibility != View.VISIBLE) {
                    mLoadingView?.visibility = View.VISIBLE
                    return
                }
                if (!isRunning && mLoadingView != null && mLoadingView?.visibility == View.VISIBLE) {
                    mLoadingView?.visibility = View.GONE
                }
            }
        }

        // Only error type 1001 shows the empty view; every other type is ignored.
        override fun showErrorView(type: Int) {
            when (type) {
                1001 -> {
                    loadEmptyUrl()
                }
            }
        }

        // While pull-to-refresh is running, only the refresh header shows progress. Otherwise,
        // progress below 100 starts the animation and 100 stops it, and the image's visibility
        // follows whether it runs: 30 shows it, 100 hides it.
        override fun startProgress(newProgress: Int) {
            if (mRefreshLayout?.state == RefreshState.Refreshing) {
                return
            }
            mLoadingAnimation?.run {
                if (newProgress < 100 && !isRunning) {
                    start()
                } else if (newProgress == 100 && isRunning) {
                    stop()
                }
                if (isRunning && mLoadingView?.visibility != View.VISIBLE) {
                    mLoadingView?.visibility = View.VISIBLE
                    return
                }
                if (!isRunning && mLoadingView != null && mLoadingView?.visibility == View.VISIBLE) {
                    mLoadingView?.visibility = View.GONE
                }
            }
        }

        override fun showTitle(title: String?) {
        }

        // Shows the network empty view over the page; reload hides it again.
        fun loadEmptyUrl() {
            mEmptyView?.visibility = View.VISIBLE
        }

    }

    /**
     * Holds the fragment to reach its activity and to push pending coupons once a page finishes;
     * the refresh layout is used to turn pull-to-refresh off again.
     */
    private class CustomWebViewClient(val fragment: MallFragment,
                              val isFromMallActivity: Boolean,
                              val webView: X5WebView?,
                              val refreshLayout: SmartRefreshLayout?,
                              val context: Context?) : JsX5WebViewClient(webView, context) {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            //禁用下啦刷新
            refreshLayout?.apply {
                // Pull-to-refresh goes off after every page load, so each page has to turn it on
                // again through openDropdownRefresh.
                setEnableRefresh(false)
            }
            //设置状态栏
            if (isFromMallActivity && url != null) {
                // For MallActivity hosts, statusBarTextType=1 in the loaded URL gives a dark
                // status bar font; any other value, or no value, gives a light one.
                when (SystemUtils.getValueByName(url, "statusBarTextType")) {
                    "1" -> {
                        setAndroidNativeLightStatusBar(true)
                    }
                    else -> {
                        setAndroidNativeLightStatusBar(false)
                    }
                }
            }
            //优惠券领取
            val act  = fragment.activity
            // A coupon id that the live room activity is holding is sent to the page once and then
            // cleared, so later page loads do not send it again.
            if(act is LiveRoomWebActivity){
                val couponId = act.getReceiveLiveCouponId()
                if(!couponId.isNullOrEmpty()){
                    fragment.onPickFollowCoupon(couponId)
                    act.setReceiveLiveCouponIdEmpty()
                }
            }

        }

        /**
         * Payment-scheme URLs are handed to the native app and return true. Network URLs are
         * loaded into the view here and then the parent's result is returned; all other URLs go
         * straight to the parent.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()

            if (url.startsWith("weixin://wap/pay?")) {
                //微信支付地址
                context!!.let {
                    if (isAppExist(it, "com.tencent.mm")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        it.startActivity(intent)
                    } else {
                        ToastUtils.showToast("请先安装微信")
                    }
                }
                return true
            } else if (parseAlipayScheme(url)) {
                try {
                    //支付宝支付地址
                    context!!.let {
                        if (isAppExist(it, "com.eg.android.AlipayGphone")) {
                            // The URI is parsed as an intent, then its component and selector are
                            // cleared and its package is fixed so only that app can handle it.
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            intent.setPackage("com.eg.android.AlipayGphone")
                            it.startActivity(intent)
                        } else {
                            ToastUtils.showToast("请先安装支付宝")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The host activity closes after any such payment URL, whether or not the app
                // started.
                fragment.activity?.finish()
                return true
            }
            if (URLUtil.isNetworkUrl(url) && view != null) {
                view.loadUrl(url)
                SensorsDataAutoTrackHelper.loadUrl2(view, url)
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * True for "platformapi/startApp" on any API level, or, above API 23, for URLs that
         * contain both "platformapi" and the lower-case "startapp".
         */
        fun parseAlipayScheme(url: String): Boolean {
            return url.contains("platformapi/startApp") || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")
        }

        /**
         * Looks through the installed packages and returns true when the requested name starts
         * with an installed package name, ignoring case; an empty name gives false.
         */
        fun isAppExist(context: Context, packageName: String): Boolean {
            if (!TextUtils.isEmpty(packageName)) {
                val packageInfoList = context.packageManager.getInstalledPackages(0)
                for (packageInfo in packageInfoList) {
                    if (packageName.startsWith(packageInfo.packageName, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Same styling as the fragment's method of the same name, applied to the fragment's
         * current activity.
         */
        fun setAndroidNativeLightStatusBar(dark: Boolean) {
            fragment.activity?.let {
                ImmersionBar.with(it)
                        .fullScreen(true)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .statusBarDarkFont(dark)
                        .navigationBarColor(R.color.white)
                        .autoNavigationBarDarkModeEnable(true)
                        .init()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Both visibility callbacks are reported to the analytics helper so fragment page views
        // are tracked.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)
    }

    companion object {
        const val TAG = "MallFragment"

        const val EXTRA_URL = "url"
        const val EXTRA_BACKGROUND_TRANSPARENT = "background_transparent"
        const val EXTRA_ADDITIONAL_HTTP_HEADERS = "additional_http_headers"
        const val EXTRA_IS_FROM_MALLACTIVITY = "is_from_mallactivity"

        /**
         * Headers are stored as JSON text in the bundle and turned back into a map in
         * onViewCreated; the host flag is stored only by this factory.
         */
        fun newInstance(url: String, backgroundTransparent: Boolean = false, additionalHttpHeaders: Map<String, String>? = null, isFromMallActivity: Boolean = false): MallFragment {
            val mallFragment = MallFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            bundle.putBoolean(EXTRA_BACKGROUND_TRANSPARENT, backgroundTransparent)
            additionalHttpHeaders?.let {
                bundle.putString(EXTRA_ADDITIONAL_HTTP_HEADERS, Gson().toJson(it))
            }
            bundle.putBoolean(EXTRA_IS_FROM_MALLACTIVITY, isFromMallActivity)
            mallFragment.arguments = bundle
            return mallFragment


        }
    }

}
