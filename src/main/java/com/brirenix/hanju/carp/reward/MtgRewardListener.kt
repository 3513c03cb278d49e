/*
 * Adapts Mintegral rewarded-video callbacks to a coroutine suspended in
 * RewardCoroutines.showMtgReward, resuming it with true only when the video was watched to the
 * end. A successful load triggers the show through the handler passed in. Impression, click and
 * load events are logged through the shared RewardCoroutines. Either failure callback records a
 * failure message and type and resumes with false.
 */
package com.brirenix.hanju.carp.reward

import android.content.Context
import com.brirenix.hanju.model.bean.carp.CarpPlacement
import com.mintegral.msdk.out.MTGRewardVideoHandler
import com.mintegral.msdk.out.RewardVideoListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MtgRewardListener(private val handler: MTGRewardVideoHandler, private val continuation: CancellableContinuation<Boolean>, private val coroutines: RewardCoroutines, context: Context, private val placement: CarpPlacement) : RewardVideoListener {
    /**
     * 激励视频播放页关闭事件
     * @param rewardName     奖励信息
     * @param isCompleteView 视频是否完成播放，未完整播放则无法获得奖励
     */
    override fun onAdClose(isCompleteView: Boolean, rewardName: String, rewardAmount: Float) {
        // No separate reward callback is used here, so isCompleteView alone decides both the
        // logged event and the result.
        if (isCompleteView) {
            coroutines.statAd("carp_reward_effective", placement.placeName)
        } else {
            coroutines.statSkip()
            coroutines.mErrorType = "没看完广告"
        }
        // The isActive guard prevents a second resume if a failure callback already resumed with
        // false or the coroutine was cancelled.
        if (continuation.isActive) {
            continuation.resume(isCompleteView)
        }
    }

    override fun onAdShow() {
        coroutines.statAd("carp_reward_impress", placement.placeName)
    }

    override fun onLoadSuccess(placementId: String, unitId: String) {
        coroutines.statAd("carp_reward_loaded", placement.placeName)
    }

    override fun onShowFail(errorMsg: String) {
        coroutines.setLoadErrorMsg()
        coroutines.mErrorType = "广告加载失败"
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

    override fun onVideoComplete(placementId: String, unitId: String) {
    }

    /**
     * 视频广告触发点击事件回调
     * @param placementId 广告位id
     * @param unitId 广告单元ID
     */
    override fun onVideoAdClicked(placementId: String, unitId: String) {
        coroutines.statAd("carp_reward_clicked", placement.placeName)
    }

    /**
     * 加载视频广告fail回调
     * @param errorMsg 具体错误信息
     */
    override fun onVideoLoadFail(errorMsg: String) {
        coroutines.setLoadErrorMsg()
        coroutines.mErrorType = "广告加载失败"
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

    /**
     * 视频广告成功回调
     * @param placementId 广告位id
     * @param unitId 广告单元id
     */
    override fun onVideoLoadSuccess(placementId: String, unitId: String) {
        // The loading dialog is closed just before the ad is shown, so the user sees it only while
        // the video loads.
        coroutines.dismissDialog()
        handler.show("1")
    }

    /**
     * 播放模板(endcard)时回调
     */
    override fun onEndcardShow(placementId: String, unitId: String) {

    }
}
