/*
 * Bridges the qq.e rewarded-video SDK callbacks to a coroutine suspended in
 * RewardCoroutines.showGdtReward, resuming it with whether the reward was earned. State is shared
 * through the RewardCoroutines instance: onReward sets mRewarded, onADClose reads it, and
 * onVideoCached uses the mRewardVideoAD that showGdtReward stored before loading. The expected
 * order is load, cache, show, expose, reward, close, and onError can end the wait at any point.
 */
package com.brirenix.hanju.carp.reward

import android.content.Context
import android.util.Log
import com.brirenix.hanju.model.bean.carp.CarpPlacement
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 广点通激励广告监听器
 */
class GdtRewardListener(private val continuation: CancellableContinuation<Boolean>, private val coroutines: RewardCoroutines, private val placement: CarpPlacement, context: Context) : RewardVideoADListener {
    /**
     * 广告可见
     */
    override fun onADExpose() {
        Log.e("zxf", "onADExpose")
        coroutines.statAd("carp_reward_impress", placement.placeName)
    }

    /**
     * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
     *
     */
    override fun onReward(map: Map<String, Any>?) {
        Log.e("zxf", "onReward")
        // This flag is the only carrier of the reward, so a close without a prior onReward resumes
        // with false.
        coroutines.mRewarded = true
        coroutines.statAd("carp_reward_effective", placement.placeName)
    }

    /**
     * 激励视频广告页面展示
     */
    override fun onADShow() {
        Log.e("zxf", "onADShow")
    }

    /**
     * 激励视频广告被点击
     */
    override fun onADClick() {
        Log.e("zxf", "onADClick")
        coroutines.statAd("carp_reward_clicked", placement.placeName)
    }

    /**
     * 视频播放页关闭事件
     */
    override fun onADClose() {
        Log.e("zxf", "onAdClose")
        if (!coroutines.mRewarded) {
            coroutines.statSkip()
            coroutines.mErrorType = "没看完广告"
        }
        // A continuation may be resumed only once, so the isActive check skips the resume if
        // onError already resumed it or the coroutine was cancelled.
        if (continuation.isActive) {
            continuation.resume(coroutines.mRewarded)
        }
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     */
    override fun onADLoad() {
        Log.e("zxf", "onADLoad")
        coroutines.statAd("carp_reward_loaded", placement.placeName)
    }

    override fun onVideoCached() {
        Log.e("zxf", "onVideoCached")
        // The ad is shown only after its video is cached, so the loading dialog stays up until
        // this point.
        coroutines.dismissDialog()
        coroutines.mRewardVideoAD?.showAD()
    }

    /**
     * 激励视频播放完毕
     */
    override fun onVideoComplete() {

    }

    /**
     * 拉取激励视频广告出错
     */
    override fun onError(adError: AdError?) {
        Log.e("zxf", "onError:" + adError?.errorMsg)
        coroutines.setLoadErrorMsg()
        coroutines.mErrorType = "广告加载失败"
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }


}
