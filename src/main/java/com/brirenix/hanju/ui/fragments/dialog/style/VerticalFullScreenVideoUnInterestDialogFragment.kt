/*
 * A full-screen dialog that lets the user mark one recommended video as not interesting. onCreate
 * sets the frame style and builds the login helper, dialog center and main coroutine scope.
 * onCreateView inflates the layout and finds the tap target. onActivityCreated reads the
 * "videoItem" and "source" arguments and then wires the listeners, so it relies on both earlier
 * steps. A tap on the target asks for login, sends the video's gvid to the unInterested API, shows
 * a toast on rescode 0 and dismisses.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model2.data.bean.UnInterestedVideoBean
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// 竖版全屏视频不感兴趣弹窗
class VerticalFullScreenVideoUnInterestDialogFragment : BaseDialogFragment() {
    /**
     * Read from the "videoItem" argument; when it is absent the request is sent with an empty
     * gvid.
     */
    private var mVideoItem: SvrRecommendHotVideoItem? = null
    private lateinit var mUnInterestLL: LinearLayout
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    /**
     * Created in onCreate and cancelled in onDestroy, so a tap after destruction launches nothing.
     */
    private var mMainScope: CoroutineScope? = null
    /**
     * Passed to PageSourceHelper as the login source; it stays empty when the argument is missing.
     */
    private var mSource: String = "";

    private fun initListener() {
        mUnInterestLL.setOnClickListener(object: View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // The coroutine runs on the main thread and suspends at login until the callback
                // answers.
                mMainScope?.launch(Dispatchers.Main) {
                    // A failed or declined login closes the dialog without sending any request.
                    if (!isLogin()) {
                        safeDismiss()
                        return@launch
                    }

                    // A null result from RequestExecutor skips the block below, so the dialog
                    // stays open and shows no toast.
                    val svrBaseBean = RequestExecutor.execute {
                        val removeVideoGvid = mVideoItem?.gvid ?: ""
                        val unInterestedVideoBean = UnInterestedVideoBean(removeVideoGvid)
                        val api = ServiceFactory.create(HotTabApi::class.java)
                        api.unInterested(
                            unInterestedVideoBean
                        )
                    }

                    // Any non-null response dismisses the dialog, but only rescode 0 shows the
                    // success toast.
                    svrBaseBean?.let {
                        if (it.rescode == 0) {
                            ToastUtils2.show(R.string.un_interested_video_success)
                        }

                        safeDismiss()
                    }
                }
                // Tracking fires as soon as the coroutine is launched, not after the request ends.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        // 点击弹窗外部区域，则关闭弹窗
        view?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                safeDismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * Turns the callback-based login into a suspend call whose result is the success flag. It
     * needs an attached context and must run after onCreate has set mLoginScopeCoroutines.
     */
    private suspend fun isLogin(): Boolean {
        return suspendCancellableCoroutine<Boolean> { continuation ->
            val source = mSource ?: ""
            mLoginScopeCoroutines.loginWithAli(
                context!!, PageSourceHelper.getLoginSource(source, ""), mDialogFragmentCenter,
                true, LoginResultCallback(continuation)
            )
        }
    }

    /**
     * Resumes the waiting coroutine with the login outcome; resuming a continuation twice throws,
     * so onResult must arrive once.
     */
    private class LoginResultCallback(private val continuation: Continuation<Boolean>) : LoginScopeCoroutines.Callbacks {
        override fun onResult(success: Boolean) {
            continuation.resume(success)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        DialogFragmentAligner.alignFullScreen(this)

        mVideoItem = arguments?.getSerializable("videoItem") as? SvrRecommendHotVideoItem
        mSource = arguments?.getString("source", "") ?: ""

        // Must run after onCreateView, because the listeners use mUnInterestLL and the root view.
        initListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On rotation the dialog closes instead of laying itself out again.
        safeDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)

        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(activity)
        mMainScope = MainScope()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vertical_full_screen_video_uninterest_dialog, container, false)
        mUnInterestLL = view.findViewById(R.id.portrait_video_uninterest_ll)
        return view
    }

    override fun onDestroy() {
        // Cancelling here also cancels a pending login wait or request started from a tap.
        mMainScope?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only from onStart on, so the dim amount of 0.3 and the transparent
        // background are applied here.
        DialogWindowHelper.setDimAmount(this, 0.3f)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        WindowUtils.adjustWindow(dialog?.window)
    }
}
