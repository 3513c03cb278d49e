/*
 * Auto-plays at most one short topic video inside a RecyclerView list. Each scroll change (or
 * resume) scans the visible items for a tagged container that is at least 90% visible below
 * mTopOffset. If it finds one other than the current container, it releases the current player and
 * starts a new TopicVideoPlayView there, at once when the list is idle or after 500 ms while it is
 * still moving. mTopicVideoView, mTopicTinyContainer and mTopicInfo describe the single current
 * player and are set and cleared together. mEnterTopicDetail, set by pausePlayWithEnterTopicDetail
 * and cleared by continuePlayWithExitTopicDetail, keeps playback paused while the detail page is
 * open; a pageFrom of "hanju_new_series" skips the scroll listener and the auto checks.
 */
package com.brirenix.hanju.media.tools

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.media.implement.shortVideo.TopicVideoPlayView
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity
import com.brirenix.hanju.util.source.toPlaySource
import com.ralmeza.common.base.network.NetworkUtil
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import kotlin.math.abs

class TopicVideoPlayUtil(recyclerView: RecyclerView?, topOffset: Int = 0, var pageFrom: String? = "", owner: LifecycleOwner) : LifecycleObserver, ViewTreeObserver.OnScrollChangedListener {

    companion object {
        // 滚动播放延时时间
        private const val AUTO_PLAY_DELAYED_TIME = 500L
        // 进入或退出等手动暂停/播放的延时时间
        private const val PAUSE_OR_PLAY_DELAY_TIME = 100L
    }

    private var mRecyclerView: RecyclerView? = recyclerView
    /**
     * Pixels at the top of the window treated as covered; getVisibleHeight subtracts any part of
     * an item above this line.
     */
    private var mTopOffset: Int = topOffset
    private val mLifecycleOwner = owner

    /**
     * Container that currently hosts the player; null whenever mTopicVideoView is null after
     * releasePlay.
     */
    private var mTopicTinyContainer: ViewGroup? = null
    private var mTopicVideoView: TopicVideoPlayView? = null

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so every posted
     * play, pause and resume runnable runs on that thread.
     */
    private val mHandler = Handler()
    private val mPlayRunnable = TriggerPlayRunnable()
    /**
     * While true, checkPlayState only pauses and checkPlayWhenUpdateTopics never starts a new
     * video.
     */
    private var mEnterTopicDetail = false
    /**
     * Topic of the current player; isSameTopic compares against its tid.
     */
    private var mTopicInfo: TopicInfo? = null
    /**
     * This public copy is separate from mTopOffset; assigning it later does not change the
     * offset used by getVisibleHeight.
     */
    var topOffset = topOffset

    /**
     * Kept as a field so handleOnDestroy can cancel a pending resume check.
     */
    private val mResumeRunnable = object : Runnable {
        override fun run() {
            onScrollChanged()
        }
    }

    /**
     * Registration happens at construction, so a new instance starts reacting to scrolls and
     * lifecycle events at once.
     */
    init {
        addOnScrollChangedListener()
        owner.lifecycle.addObserver(this)
    }

    private fun addOnScrollChangedListener() {
        if (pageFrom == "hanju_new_series") {
            return
        }
        mRecyclerView?.viewTreeObserver?.addOnScrollChangedListener(this)
    }

    /**
     * The order of the branches matters: the detail flag wins, then a container under 90% visible
     * is released outright, and only a fully laid-out but hidden one is merely paused.
     */
    private fun checkPlayState() {
        mTopicTinyContainer?.let {
            val topicRect = Rect()
            val isShow = it.getGlobalVisibleRect(topicRect)
            val visibleHeight = getVisibleHeight(topicRect)
            when {
                mEnterTopicDetail -> {
                    // 跳转进入话题详情页暂停播放
                    pausePlay()
                }
                // Integer math: for a 400 px container the limit is 360, so 350 visible px
                // releases the player.
                visibleHeight < it.height * 9 / 10 -> {
                    // 微小区域时释放视频
                    releasePlay(it)
                }
                !isShow || !it.isShown -> {
                    // 不可见暂停播放
                    pausePlay()
                }
                isShow -> {
                    // 可见时继续播放
                    continuePlay()
                }
            }
        }
    }

    private fun continuePlay() {
        mTopicVideoView?.continuePlay()
    }

    private fun getPlayTopicInfo(container: ViewGroup?): TopicInfo? {
        return container?.getTag(R.id.topic_video_info) as? TopicInfo
    }

    /**
     * Walks visible positions from first to last inclusive and returns the first tagged container
     * that passes every visibility test. Without a LinearLayoutManager both positions are -1, the
     * loop runs once, finds no view and returns null.
     */
    private fun getVideoContainer(): ViewGroup? {
        val layoutManager = mRecyclerView?.layoutManager as? LinearLayoutManager
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (firstVisiblePosition <= lastVisiblePosition) {
            var index = firstVisiblePosition
            while (true) {
                val view = layoutManager?.findViewByPosition(index)
                val container = view?.getTag(R.id.topic_video_item_mask_view) as? ViewGroup
                if (container != null) {
                    val videoRect = Rect()
                    val isShow = container.getGlobalVisibleRect(videoRect)
                    val visibleHeight = getVisibleHeight(videoRect)
                    // Uses the same 90% threshold as checkPlayState, so a container chosen here is
                    // not released there on the next check.
                    if (container.isShown && isShow && visibleHeight >= container.height * 9 / 10 && container.visibility == View.VISIBLE) {
                        return container
                    }
                }
                if (index == lastVisiblePosition) {
                    break
                } else {
                    index++
                }
            }
        }
        return null
    }

    /**
     * Example: top 50, bottom 450, offset 100 gives 400 - 50 = 350 px; if top is 120, the full 330
     * px count.
     */
    private fun getVisibleHeight(rect: Rect): Int {
        return if (rect.top >= mTopOffset) {
            abs(rect.top - rect.bottom)
        } else {
            abs(rect.top - rect.bottom) - (mTopOffset - rect.top)
        }
    }

    /**
     * -1 acts as "no topic"; callers pass it when the TopicInfo is null, so it never matches.
     */
    private fun isSameTopic(tid: Int): Boolean {
        return tid != -1 && mTopicInfo != null && mTopicInfo?.tid == tid
    }

    private fun pausePlay() {
        mTopicVideoView?.pausePlay()
    }

    /**
     * Clears all three playback fields even when no player exists, so it is a harmless reset;
     * callers pass the current container so the view is detached from its real parent.
     */
    private fun releasePlay(container: ViewGroup?) {
        mTopicVideoView?.let {
            it.releasePlay()
            container?.removeView(it)
        }
        mTopicVideoView = null
        mTopicTinyContainer = null
        mTopicInfo = null
    }

    private fun removeOnScrollChangedListener() {
        mRecyclerView?.viewTreeObserver?.removeOnScrollChangedListener(this)
    }

    /**
     * Does nothing while a player exists, which is why every caller runs releasePlay first; fields
     * are set only after startTinyPlay succeeds in being called.
     */
    private fun startPlay(container: ViewGroup?, topicInfo: TopicInfo?) {
        val video = topicInfo?.videoData?.video
        if (mTopicVideoView == null && video != null && container != null) {
            container.context?.let {
                mTopicVideoView = TopicVideoPlayView(it)
                mTopicVideoView?.let { view ->
                    view.setMPageSource(pageFrom.toPlaySource())
                    view.startTinyPlay(container, video)
                    mTopicTinyContainer = container
                    mTopicInfo = topicInfo
                }
            }
        }
    }

    /**
     * 更新话题列表
     */
    fun checkPlayWhenUpdateTopics() {
        if (pageFrom == "hanju_new_series") {
            return
        }
        // 更新话题列表时，检测当前播放视频状态
        val container = getVideoContainer()
        // A non-null topicInfo implies a non-null container, since it is read from that
        // container's tag.
        val topicInfo = getPlayTopicInfo(container)
        // Different topic now visible: drop the old player and schedule the new one with the
        // scroll delay.
        if (container != null && mTopicTinyContainer != null && topicInfo != null && !isSameTopic(topicInfo.tid) && !mEnterTopicDetail) {
            // 进入有播放的情况
            mHandler.removeCallbacks(mPlayRunnable)
            releasePlay(mTopicTinyContainer)
            mPlayRunnable.setPlayData(container, topicInfo)
            mHandler.postDelayed(mPlayRunnable, AUTO_PLAY_DELAYED_TIME)
        } else if (mTopicVideoView != null && mTopicTinyContainer != null && topicInfo != null && isSameTopic(topicInfo.tid) && mTopicTinyContainer != container && !mEnterTopicDetail) {
            // 重新进入可见区域，切换容器，多赖于适配器数据刷新，重新委派
            mTopicTinyContainer?.removeView(mTopicVideoView)
            // Same topic rebound to a new item view by an adapter refresh: move the existing
            // player instead of restarting it.
            mTopicTinyContainer = container
            mTopicVideoView?.switchTinyContainer(container)
        } else if (mTopicVideoView != null && mTopicTinyContainer != null && topicInfo != null && isSameTopic(topicInfo.tid) && mTopicTinyContainer != container) {
            // 正在播放，离开可见区域，数据刷新时，处理容器问题
            mTopicTinyContainer?.removeView(mTopicVideoView)
            // Reached only while mEnterTopicDetail is true (the branch above covers false): the
            // container is recorded but the player is not reattached.
            mTopicTinyContainer = container
        } else if (!mEnterTopicDetail) {
            // 无播放的情况，则按普通滚动情况处理
            onScrollChanged()
        }
    }

    /**
     * 从话题详情页重新进入，播放或切换容器
     */
    fun continuePlayWithExitTopicDetail(tid: Int) {
        // 离开即暂停播放，切换容器时会播放的，避免多次出现
        pausePlay()
        // 重置详情标记
        mEnterTopicDetail = false
        // 重新进入，增加监听
        addOnScrollChangedListener()
        // 延时检测容器状态
        mHandler.postDelayed({
            // Runs 400 ms (4 × 100) after returning; -1 when the player has no ViewGroup parent.
            val playingContainerId = (mTopicVideoView?.parent as? ViewGroup)?.id ?: -1
            // Same topic, or player still attached to the recorded container: reattach and keep
            // playing.
            if (mTopicVideoView != null && mTopicTinyContainer != null && (isSameTopic(tid) || playingContainerId == mTopicTinyContainer?.id)) {
                // 正在轮播的视频返回列表时重新切换容器并播放
                mTopicVideoView?.switchTinyContainer(mTopicTinyContainer)
            } else {
                // 按需重设数据结构
                val container = getVideoContainer()
                val topicInfo = getPlayTopicInfo(container)
                // A different topic now qualifies: reuse the existing player in the new container
                // instead of creating one.
                if (!isSameTopic(tid) && container != null && topicInfo != null && mTopicVideoView != null && mTopicTinyContainer != null && !isSameTopic(topicInfo.tid)) {
                    mTopicInfo = topicInfo
                    mTopicTinyContainer = container
                    mTopicVideoView?.switchTinyContainer(mTopicTinyContainer)
                } else if (mTopicVideoView != null && mTopicTinyContainer != null && !isSameTopic(tid)) {
                    // 点击进入详情页，会释放重置掉当前播放视频的信息，选择不同其他视频返回列表后的续播
                    mTopicVideoView?.startTinyPlay(mTopicTinyContainer, mTopicInfo?.videoData?.video)
                } else {
                    // No usable player: fall back to the resume path, which rescans only when
                    // nothing is playing.
                    handleOnResume()
                }
            }
        }, PAUSE_OR_PLAY_DELAY_TIME * 4)
    }

    /**
     * 强制释放播放
     */
    fun forceToReleasePlay() {
        releasePlay(mTopicTinyContainer)
    }

    /**
     * Stops scroll callbacks before releasing so no new start can be scheduled, then clears every
     * pending message, including anonymous pause and exit-detail runnables.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun handleOnDestroy() {
        removeOnScrollChangedListener()
        forceToReleasePlay()
        mHandler.removeCallbacks(mPlayRunnable)
        mHandler.removeCallbacks(mResumeRunnable)
        mHandler.removeCallbacksAndMessages(null)
        mLifecycleOwner.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun handleOnPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun handleOnResume() {
        if (pageFrom == "hanju_new_series") {
            return
        }
        // 如果播放的容器已存在，则其生命周期回调中会触发显示时的检测，如果其他的，则直接判断开始
        if ((mTopicVideoView == null || mTopicTinyContainer == null) && !mEnterTopicDetail) {
            mHandler.post(mResumeRunnable)
        }
    }


    /**
     * One reused instance: setPlayData overwrites its target, so callers remove pending callbacks
     * first and only the latest container is started.
     */
    private inner class TriggerPlayRunnable : Runnable {

        private var container: ViewGroup? = null
        private var topicInfo: TopicInfo? = null

        fun setPlayData(container: ViewGroup?, topicInfo: TopicInfo?) {
            this.container = container
            this.topicInfo = topicInfo
        }

        override fun run() {
            startPlay(container, topicInfo)
        }
    }

    /**
     * 从话题详情页回来时进行 card 的管理
     */
    fun handleTopicDetailVideoPlayState(topicInfo: TopicInfo?, container: ViewGroup?, visible: Boolean) {
        if (pageFrom == "hanju_new_series") {
            return
        }
        // Playback happens only on a non-mobile connection; otherwise the card is hidden and
        // paused.
        if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isMobileNetwork()) {
            val video = topicInfo?.videoData?.video
            if (visible) {
                container?.visibility = View.VISIBLE
                // 需要播放视频
                // 判断容器
                if (mTopicVideoView == null) {
                    // 播放新视频
                    container?.context?.let {
                        mTopicVideoView = TopicVideoPlayView(it)
                        mTopicVideoView?.let { view ->
                            view.setMPageSource(pageFrom.toPlaySource())
                            // New player path mirrors startPlay but skips the visibility scan,
                            // since the caller decides visibility.
                            view.startTinyPlay(container, video)
                            mTopicTinyContainer = container
                            mTopicInfo = topicInfo
                        }
                    }
                } else if (!isSameTopic(topicInfo?.tid ?: -1)) {
                    // 切换新视频
                    mTopicVideoView?.startTinyPlay(container, video)
                } else {
                    // 同一个视频，切换容器
                    mTopicVideoView?.switchTinyContainer(container)
                }
            } else {
                container?.visibility = View.GONE
                // 暂停视频
                pausePlay()
            }
        } else {
            // 隐藏容器并暂停视频
            container?.visibility = View.GONE
            pausePlay()
        }

    }

    /**
     * 进入话题详情页暂停播放
     */
    fun pausePlayWithEnterTopicDetail() {
        //进入话题详情时需求暂停
        mEnterTopicDetail = true
        // Listener removal and cancelling a queued start keep a scroll during the transition from
        // starting a video; the pause runs 100 ms later.
        removeOnScrollChangedListener()
        mHandler.removeCallbacks(mPlayRunnable)
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                pausePlay()
            }
        }, PAUSE_OR_PLAY_DELAY_TIME)
    }

    /**
     * 点击小窗进入详情及实时短视频
     */
    fun startPlayWithClick(container: ViewGroup?) {
        val topicInfo = getPlayTopicInfo(container)
        val video = topicInfo?.videoData?.video
        // Clicking the container that is already playing does nothing; one without a video also
        // does nothing.
        if (mTopicTinyContainer != container && video != null) {
            // 详情有当前容器的话，无需再走播控，且有视频才走下面的逻辑
            mHandler.removeCallbacks(mPlayRunnable)
            val source = pageFrom.toPlaySource()
            container?.context?.let {
                val intent = Intent()
                intent.setClass(it, VerticalFullScreenVideoActivity::class.java)
                // The Intent carries the video, a fixed "from" value and the play source for the
                // full-screen activity.
                intent.putExtra("shortVideo", video)
                intent.putExtra("from", 5)
                intent.putExtra("play_source_page", source)
                it.startActivity(intent)
                if (it is Activity) {
                    // overridePendingTransition exists only on Activity, so a non-Activity context
                    // opens without the custom animation.
                    it.overridePendingTransition(R.anim.activity_slice_in_right, R.anim.anim_null)
                }
            }
            // The click is tracked even when no context is available, with a null context.
            EventTracker.track(container?.context ?: null, "short_video_click_count", source)
        }
    }

    override fun onScrollChanged() {
        // Layout changes from rotation also fire scroll callbacks; ignoring landscape prevents
        // switching players then.
        if (mRecyclerView?.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横竖屏切换引发的滚动不做处理，避免播控切换
            return
        }
        // Only a non-mobile connection can start new videos; otherwise the current one is only
        // rechecked.
        if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isMobileNetwork()) {
            // 已连接网络且未连接移动网络，响应滚动
            val container = getVideoContainer()
            val topicInfo = getPlayTopicInfo(container)
            // Idle list: start on the next message with no delay.
            if (container != null && mTopicTinyContainer != container && mRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // 状态静止的，立即触发滚动
                mHandler.removeCallbacks(mPlayRunnable)
                releasePlay(mTopicTinyContainer)
                mPlayRunnable.setPlayData(container, topicInfo)
                mHandler.post(mPlayRunnable)
            } else if (container != null && mTopicTinyContainer != container) {
                // 有视频且不同于当前播放的视频，说明当前视频没在显示区域内，快滑动结束后再播放
                mHandler.removeCallbacks(mPlayRunnable)
                // Still scrolling: the 500 ms delay, reset on every scroll event, means a fast
                // fling starts only the container visible when it settles.
                releasePlay(mTopicTinyContainer)
                mPlayRunnable.setPlayData(container, topicInfo)
                mHandler.postDelayed(mPlayRunnable, AUTO_PLAY_DELAYED_TIME)
            } else {
                // 无视频检测当前播放是否需要继续播放
                mHandler.removeCallbacks(mPlayRunnable)
                // No new candidate: keep, pause or release the current player based on its own
                // visibility.
                checkPlayState()
            }
        } else {
            // 未连接网络或连接移动网络，按需检测当前播放是否需要继续播放
            mHandler.removeCallbacks(mPlayRunnable)
            checkPlayState()
        }
    }


}
