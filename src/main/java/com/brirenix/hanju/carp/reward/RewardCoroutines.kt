/*
 * Runs one rewarded-ad round trip on the main thread for a scope: it fetches an encrypted ad
 * config, decrypts and validates it, and shows a video from the configured channel. It then
 * exchanges the request's traceId for a reward token and reports the outcome through Callback.
 * Each ad show suspends until its listener resumes it, and the listeners write mRewarded,
 * mErrorType and the toast message back into this instance. On failure the dialog is dismissed, a
 * toast shows if a message was set, and the callback gets false.
 */
package com.brirenix.hanju.carp.reward

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.carp.CarpConfigModel
import com.brirenix.hanju.model.bean.carp.CarpPlacement
import com.brirenix.hanju.model.net.bean.CarpKpResult
import com.brirenix.hanju.model2.data.parse.RewardTokenInfo
import com.brirenix.hanju.model2.data.parse.SvrRewardRpData
import com.brirenix.hanju.model2.data.parse.SvrRewardRpDataJson
import com.brirenix.hanju.model2.data.parse.SvrRewardToken
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.RewardService
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.AesUtils
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R
import com.mintegral.msdk.out.MTGRewardVideoHandler
import com.mintegral.msdk.out.RewardVideoListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.managers.status.APPStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.litepal.LitePalApplication

class RewardCoroutines (lifecycleOwner: LifecycleOwner): LifecycleAwareScopeCoroutines(lifecycleOwner) {

    /**
     * The dialog is shown by showReward and dismissed either by a listener when the video is ready
     * or at the end of a failed run.
     */
    var mProgressDialog: Dialog? = null
    /**
     * This is the current reward scope, set at the start of showReward; while it is null, statAd
     * logs nothing.
     */
    var mScope: Int? = null
    /**
     * The ad object is kept here so GdtRewardListener can call showAD once the video is cached.
     */
    var mRewardVideoAD: RewardVideoAD? = null
    /**
     * The flag is reset before each qq.e load and set by GdtRewardListener.onReward; the Mintegral
     * path does not use it.
     */
    var mRewarded: Boolean = false
    /**
     * 失败原因，随失败结果回调给调用方
     */
    internal var mErrorType: String? = null
    /**
     * This holds the toast text for a failed run; it is reset at the start of showReward, and when
     * it stays null no toast is shown.
     */
    private var mShowErrorMsg: String? = null

    /**
     * 激励结果回调，失败时带上错误类型
     */
    interface Callback {
        fun onResult(success: Boolean, tokenInfo: RewardTokenInfo?, errorType: String?)
    }

    internal fun dismissDialog() {
        // Exceptions from dismiss are logged and swallowed, so the listener that calls this still
        // goes on to resume the waiting coroutine.
        try {
            if (mProgressDialog?.isShowing == true) {
                mProgressDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e("zxf", "dismiss dialog", e)
        }
    }

    private fun parseCarpModel(data: String?) : CarpConfigModel? {
        // Null or empty input, a decryption failure or a JSON error all yield null, which
        // showReward treats as missing config.
        if (TextUtils.isEmpty(data)) {
            return null
        }
        var carpModel: CarpConfigModel? = null
        try {
            carpModel = JsonUtils.fromJson(AesUtils.decrypt(data), CarpConfigModel::class.java)
        } catch (e: Exception) {
        }
        return carpModel
    }


    internal fun setLoadErrorMsg () {
        // Scopes other than these four leave the message untouched, so after showReward's reset no
        // toast appears for them.
        when (mScope) {
            RewardAdType.VNJOY_LESSON_TRIAL -> {
                mShowErrorMsg = DimenUtils.getString(R.string.reward_no_video_for_trial)
            }
            RewardAdType.VNJOY_DOWNLOAD_TRIAL -> {
                mShowErrorMsg = DimenUtils.getString(R.string.reward_no_video_for_trial)
            }
            RewardAdType.VNJOY_REDEEM_POINTS_REWARD -> {
                mShowErrorMsg = DimenUtils.getString(R.string.reward_no_video_for_redeem)
            }
            RewardAdType.VNJOY_POINTS_LESSON -> {
                mShowErrorMsg = DimenUtils.getString(R.string.reward_no_video_for_point_task)
            }
        }
    }

    /**
     * 各种曝光量和激励数日志
     */
    internal fun statAd(statStr: String, placeName: String?) {
        // Events that arrive before a scope is set, or for a placement without a name, are
        // dropped.
        if (mScope == null || placeName == null) {
            return
        }
        val map = HashMap<String, String>()
        map["scope"] = mScope.toString()
        map["place"] = placeName
        EventTracker.track(LitePalApplication.getContext(), statStr, map)
    }

    /**
     * 用户跳过广告了
     */
    internal fun statSkip() {
        // Other scopes log no skip event.
        when (mScope) {
            RewardAdType.VNJOY_LESSON_TRIAL -> {
                EventTracker.track(LitePalApplication.getContext(), "vnjoy_play_reward_skipped")
            }
            RewardAdType.VNJOY_DOWNLOAD_TRIAL -> {
                EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_reward_skipped")
            }
            RewardAdType.VNJOY_REDEEM_POINTS_REWARD -> {
                EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_reward_skipped")
            }
            RewardAdType.VNJOY_POINTS_LESSON -> {
                EventTracker.track(LitePalApplication.getContext(), "task_rewardad_skipped")
            }
        }
    }

    private suspend fun requestRewardConfig(scope: Int) : CarpKpResult? {
        // Any network or parsing exception becomes null, which has the same outcome as an empty
        // config.
        try {
            val service = ServiceFactory.create(RewardService::class.java)
            return service.requestRewardConfig(scope)
        } catch (ex: Exception) {
            // 请求失败按无配置处理
        }
        return null
    }

    private suspend fun rewardRp(traceId: String, scope: Int) : SvrRewardToken? {

        try {
            // The traceId and scope are serialized to JSON and AES-encrypted before being wrapped
            // in the request body.
            val needEncry = SvrRewardRpDataJson(traceId, scope)
            val queryJson = JsonUtils.toJson(needEncry)
            val rpDataStr = AesUtils.encrypt(queryJson)
            val service = ServiceFactory.create(RewardService::class.java)
            val content = SvrRewardRpData(rpDataStr)
            return service.rewardRp(content)
        } catch (ex: Exception) {
            // 请求失败返回null，由调用方提示网络错误
        }
        return null
    }

    /**
     * 广点通激励广告，返回是否获得了奖励
     */
    private suspend fun showGdtReward(context: Context, placement: CarpPlacement): Boolean {
        if (placement.appInfo != null) {
           // The app info is applied only when the placement supplies it, and it is set before the
           // ad object is created below.
           APPStatus.setCustomAppInfo(
                placement.appId,
                placement.appInfo.pkg,
                placement.appInfo.vname,
                placement.appInfo.appname
            )
        }

        return suspendCancellableCoroutine { continuation ->
            mRewarded = false
            val rewardVideoADListener: RewardVideoADListener = GdtRewardListener(continuation, this, placement, context)
            // The ad is stored in the field before loadAD so GdtRewardListener.onVideoCached can
            // find it.
            mRewardVideoAD = RewardVideoAD(context, placement.appId, placement.placeId, rewardVideoADListener)
            mRewardVideoAD?.loadAD()
            statAd("carp_reward_request", placement.placeName)
        }
    }

    /**
     * Mintegral激励广告，返回视频是否完整播放
     */
    private suspend fun showMtgReward(context: Context, placement: CarpPlacement) : Boolean {
        // When a required id is missing, this returns false without loading and without setting a
        // toast message, so the run ends silently apart from the callback.
        if (placement.appId == null || placement.ak == null || placement.placeId == null || placement.unitId == null) {
            return false
        }
        MtgSdkManager.initSdk(placement.appId, placement.ak)
        return suspendCancellableCoroutine { continuation ->
            val mtgRewardVideoHandler = MTGRewardVideoHandler(context, placement.placeId, placement.unitId)
            val rewardListener: RewardVideoListener = MtgRewardListener(mtgRewardVideoHandler, continuation, this, context, placement)
            mtgRewardVideoHandler.run {
                setRewardVideoListener(rewardListener)
                load()
            }
            statAd("carp_reward_request", placement.placeName)
        }
    }

    /** 展示激励 */
    fun showReward(scope: Int, context: Context, dialogCenter: DialogFragmentCenter?, cb: Callback?) {
        launch(Dispatchers.Main) {
            mScope = scope
            mShowErrorMsg = null
            // 加载提示框
            mProgressDialog = LoadingDialog.LoadingDialogBuilder(context).build()
            // The dialog is not cancelable, so the user cannot dismiss it while config or ad
            // loading is in progress.
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.show()
            EventTracker.track(LitePalApplication.getContext(), "carp_reward_init", "$scope")
            val rewardConfigResult = requestRewardConfig(scope)
            // carp_reward_pass is logged whenever the server returned config data, before that
            // data is decrypted or validated.
            if (rewardConfigResult?.data != null) {
                EventTracker.track(LitePalApplication.getContext(), "carp_reward_pass", "$scope")
            }
            val  carpModel = parseCarpModel(rewardConfigResult?.data)
            val config = carpModel?.placement
            if (CarpPlacementChecker.isValid(config)) {
                // Each branch suspends until its listener resumes: true means rewarded for qq.e or
                // fully watched for Mintegral, and an unknown channel gives false with no message
                // set.
                val isSuccess = when (config?.channel) {
                    "mtg" -> showMtgReward(context, config!!)
                    "qq" -> showGdtReward(context, config!!)
                    else -> false
                }
                val traceId = rewardConfigResult?.traceId
                // A token is requested only after a successful view with a server traceId; a
                // failed view skips this block and keeps the message and type the listener set.
                if (isSuccess && traceId != null) {
                    // token响应
                    val tokenResult = rewardRp(traceId, scope)
                    if (tokenResult != null && tokenResult.rescode == 0) {
                        val tokenInfo = tokenResult.rewardTokenInfo
                        // 试看类激励必须拿到非空token
                        val isTokenEmpty = ((scope == RewardAdType.VNJOY_LESSON_TRIAL || scope == RewardAdType.VNJOY_DOWNLOAD_TRIAL) && TextUtils.isEmpty(tokenInfo?.token))
                        if (!isTokenEmpty) {
                            cb?.onResult(true, tokenResult.rewardTokenInfo, null)
                            return@launch
                        }
                    }
                    // The toast is chosen by cause: a null result means a network failure, a
                    // nonzero rescode an expired token, and rescode 0 here only an empty trial
                    // token.
                    if (tokenResult == null) {
                        mShowErrorMsg = DimenUtils.getString(R.string.reward_rp_net_error)
                    } else {
                        if (tokenResult.rescode != 0) {
                            mShowErrorMsg = DimenUtils.getString(R.string.reward_rp_token_expired)
                        } else {
                            mShowErrorMsg = DimenUtils.getString(R.string.load_error)
                        }
                    }
                    mErrorType = "其它"
                }
            } else {
                mShowErrorMsg = DimenUtils.getString(R.string.reward_config_error)
                // This separates having no placement at all, which includes a failed request or
                // parse, from a placement that CarpPlacementChecker rejected.
                if (carpModel?.placement == null) {
                    mErrorType = "没取到广告配置"
                } else {
                    mErrorType = "其它"
                }
            }
            // The success path returns earlier, so this cleanup and the false callback run only
            // for failures.
            mProgressDialog?.apply {
                if (isShowing) {
                    mProgressDialog?.dismiss()
                }
            }
            mShowErrorMsg?.apply {
                ToastUtils2.show(this)
            }
            cb?.onResult(false, null, mErrorType)
        }
    }
}
