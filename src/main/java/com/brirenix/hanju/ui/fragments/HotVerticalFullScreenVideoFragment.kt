/*
 * Runs a vertical full-screen video feed for one hot-video tab, building on a base fragment that
 * owns the adapter, recycler view, page agent and play fragment. requestData fetches pages in a
 * coroutine, and handleResult merges each page before handing it to the page agent. When onVisible
 * finds a pending gvid it requests that video's detail first. The detail result is either inserted
 * at the current play position or shown alone and prepended once the first page arrives.
 * operatePlayStateWithParentHidden and the visibility callbacks keep playback, scroll listeners,
 * show-time tracking and navigation bar color in step with whether the parent and this fragment
 * are shown.
 */
package com.brirenix.hanju.ui.fragments

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewTreeObserver
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ProviderHub
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrShortVideo
import com.brirenix.hanju.model2.data.parse.json.VideoItemConverter
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.report.FollowReporter
import com.brirenix.hanju.util.DurationHelper
import com.brirenix.hanju.ui.activity.HanjuHomeActivity
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.litepal.LitePalApplication

/**
 * 热点Tab下的竖屏视频播放.
 */
class HotVerticalFullScreenVideoFragment : BaseVerticalFullScreenVideoFragment() {

    /**
     * Video built from a detail request. Later pages have their copies of it removed, and it is
     * prepended to the first page when mNeedAddFirstVideo is set; onRefreshBegin drops it.
     */
    private var mVideoItem: SvrRecommendHotVideoItem? = null
    /**
     * Set when the detail arrived before any page was requested; handleResult consumes it once.
     */
    private var mNeedAddFirstVideo = false

    private var mTabTitle = "未知"
    private var mHasStatAutoPlay = false
    /**
     * Uptime in milliseconds when the current showing began, or -1 while nothing is being
     * measured.
     */
    private var mBeginShowTime: Long = -1
    private var mLastNavigationBarColor: Int? = null

    // Reports how much of this page is hidden horizontally, so the tab bar can fade accordingly
    private val mTabAlphaScrollChangeListener by lazy {
        ViewTreeObserver.OnScrollChangedListener {
            val rect = Rect()
            if(view?.getGlobalVisibleRect(rect) == true){
                // Example: with 270 of 1080 pixels visible, alpha is 1 - 0.25 = 0.75; when the
                // view is not visible at all, 1.0 is reported.
                val alpha =  1.0f -  rect.width()*1f/screenWidth
                mUiUpdateListener?.onProgressChanged(alpha)
            } else {
                mUiUpdateListener?.onProgressChanged(1.0f)
            }
        }
    }

    /**
     * Removes every entry whose gvid matches. The iterator allows removal during traversal, and
     * TextUtils.equals counts two null gvids as equal.
     */
    private fun filterVideos(videoList: MutableList<SvrRecommendHotVideoItem>, videoItem: SvrRecommendHotVideoItem){
        val iterator = videoList.iterator()
        while (iterator.hasNext()){
            if(TextUtils.equals(iterator.next().gvid, videoItem.gvid)){
                iterator.remove()
            }
        }
    }

    /**
     * Duplicates of the detail video are filtered out before it is prepended, so it appears only
     * once in the page.
     */
    private fun handleResult(data: SvrRecommendHotVideo, refresh : Boolean) {
        handleRefresh(refresh)
        data.videos?.run {
            if(isNotEmpty()) {
                mVideoItem?.let {
                    filterVideos(this, it)
                }
                for (video in this) {
                    video.danmu = data.danmu
                }
            }
        }
        // The flag is cleared even when data.videos is null, and in that case the detail video is
        // never added.
        if(mNeedAddFirstVideo) {
            mNeedAddFirstVideo = false
            mVideoItem?.run {
                data.videos?.add(0, this)
            }
        }
        // The page item carries the refresh flag and mPage, so the page agent can tell a reload
        // from an appended page.
        mPageAgent.onPageLoaded(HotVideoPageItem().apply {
            setData(data)
            isRefresh = refresh
            page = mPage
        })
        handleVideoRequestComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabTitle = arguments?.getString("tab_title") ?: "未知"
        mSourcePage = getPageSource()
        // Keep the activity's original navigation bar color so it can be put back when leaving.
        // null means it is unknown, and it is then left unchanged.
        mLastNavigationBarColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.navigationBarColor
        } else {
            null
        }
        mAutoPlay = true
    }

    override fun initViewModel() {
        super.initViewModel()
        mShortVideoViewModel.videoDetail.observe(this, object : ResultObserver<SvrShortVideo>() {
            override fun onSuccess(data: SvrShortVideo) {
                // A nonzero rescode, like onFailure, falls back to loading the normal first page.
                if(data.rescode != 0){
                    initData()
                    return
                }
                mVideoItem = VideoItemConverter.convert(data.video, data.author, data.tags)
                mVideoItem?.danmu = data.danmu
                val videoItem = mVideoItem
                // If the first page was already requested, the video takes the current slot.
                // Autoplay is posted so that it runs after layout, when findViewByPosition can
                // return the new item.
                if(mInitData) {
                    mNeedAddFirstVideo = false
                    insertVideoInCurrentPlayPos(videoItem)
                    mVideoRV?.post {
                        mAdapter?.autoPlayVideo(mManager?.findViewByPosition(mCurrentPlayPos), mCurrentPlayPos)
                    }
                } else {
                    // Otherwise the video is shown alone at once and flagged to be prepended when
                    // the first page arrives.
                    mNeedAddFirstVideo = true
                    if(videoItem != null) {
                        val pageItems = ArrayList<SvrRecommendHotVideoItem>()
                        pageItems.add(videoItem)
                        mAdapter?.setPageItems(pageItems)
                    }
                    initData()
                }

            }

            override fun onFailure(data: SvrShortVideo?) {
                initData()
            }
        })
    }

    override fun initListener() {
        super.initListener()
        view?.viewTreeObserver?.run {
            addOnScrollChangedListener(mTabAlphaScrollChangeListener)
        }
    }

    override fun onDestroyView() {
        // Removed before super so the view is still available to reach its observer.
        view?.viewTreeObserver?.removeOnScrollChangedListener(mTabAlphaScrollChangeListener)
        super.onDestroyView()
    }

    override fun onVideoAuthorFollowClick(uid: Int, videoItem: HotVideoItem) {
        super.onVideoAuthorFollowClick(uid, videoItem)
        FollowReporter.reportFollow(uid, true, getPageSource())
    }

    override fun onVisible() {
        super.onVisible()
        // The show stat fires only when there is content and the parent is not hidden.
        if((mAdapter?.itemCount ?: 0) > 0 && !mParentHidden){
            statVideoTabPortraitVideoShow()
        }
        // A pending gvid is cleared before the request so that later onVisible calls do not fetch
        // it again; the detail observer then calls initData. The mInitData guard means repeated
        // onVisible calls load the first page only once.
        val videoId = RecommendHotVideoFragment.getGvid()
        if (!TextUtils.isEmpty(videoId)) {
            RecommendHotVideoFragment.clearGvid()
            mShortVideoViewModel.requestDetail(null, videoId, "小视频", "sp")
        } else {
            initData()
        }

        // Follow states on the cards are refreshed when the repository reports that data from
        // mDataRefreshTime has expired.
        if(VideoAuthorRepository.getInstance().isExpired(mDataRefreshTime)){
            mDataRefreshTime = System.currentTimeMillis()
            mAdapter?.updateAllFollowState()
        }
        if (!mParentHidden){
            mBeginShowTime = SystemClock.uptimeMillis()
        }
    }


    private fun initData() {
        if (mInitData) {
            return
        }
        mInitData = true
        mPageAgent.loadFirstPage()
    }

    /**
     * Remembers the playing video, removes duplicates of the new item, and then looks the playing
     * video up again, because removal can shift its index. The new item is inserted there and the
     * playing one moves down. Example: [A,B,C] playing C at 2 with item B gives [A,C], finds C at
     * 1, and ends as [A,B,C] at position 1.
     */
    private fun insertVideoInCurrentPlayPos(item: SvrRecommendHotVideoItem?){
        if (item != null) {
            val videoList = mAdapter?.videoList ?: return
            val size = videoList.size
            var curVideo: HotVideoItem? = null
            if(mCurrentPlayPos in 0 until size){
                curVideo = videoList[mCurrentPlayPos]
            }
            filterVideos(videoList, item)
            var index = 0
            for (video in videoList) {
                if(TextUtils.equals(video.gvid, curVideo?.gvid)) {
                    mCurrentPlayPos = index
                    break
                }
                index++
            }
            // A position of -1 left from before is turned into 0 so that the insert goes to the
            // front.
            if(mCurrentPlayPos == -1){
                mCurrentPlayPos = 0
            }
            videoList.add(mCurrentPlayPos, item)
            mAdapter?.notifyDataSetChanged()
            mVideoRV?.scrollToPosition(mCurrentPlayPos)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Closes the show-time measurement started in onVisible.
        statVideoTabShowTime()
    }

    override fun onRefreshBegin() {
        super.onRefreshBegin()
        mVideoItem = null
    }

    fun continuePlayWhenTabSelect() {
        // Resumes only if the user did not pause manually, and counts a play only when resuming
        // actually succeeded.
        if (!mManuallyClickPause){
            if(mPlayFragment?.continuePlay() == true){
                statVideoTabPortraitVideoPlay()
            }
        }
    }

    override fun onTopPlay(item: HotVideoItem) {
        super.onTopPlay(item)
        EventTracker.track(context, "video_tab_video_open_top_play", mTabTitle)
    }

    override fun requestData(page: Int, refresh: Boolean) {
        super.requestData(page, refresh)
        // A refresh always reloads page 1.
        mPage = if (refresh) 1 else page
        // The request runs through RequestExecutor inside a Main-dispatcher coroutine, so
        // handleResult and the failure branch update views on the main thread.
        mMainScope?.launch(Dispatchers.Main) {
            val data = RequestExecutor.execute {
                ServiceFactory.create(HotTabApi::class.java).getHotVideos(mPage)
            }

            if (data != null && data.rescode == 0) {
                handleResult(data, refresh)
            } else {
                mRefreshLayout?.isRefreshing = false
                mPageAgent.onPageFailed()
            }
        }
        // The red dot is cleared as soon as a refresh starts, before the request completes.
        if (refresh) {
            (activity as? HanjuHomeActivity)?.redDotView?.clearRedDot()
        }
    }

    override fun onSeriesHintClick() {
        val recordTime = mPlayFragment?.getRecordTime()
        // Only positive record times are reported, scaled by 1000 before formatting.
        if (recordTime != null && recordTime > 0L) {
            EventTracker.track(LitePalApplication.getContext(),
                    "portrait_video_play_duration_before_open_series",
                    DurationHelper.format(recordTime*1000))
        }
    }

    /**
     * Each tab reports under its own source because the tab title is part of the name.
     */
    override fun getPageSource(): String = "视频_$mTabTitle"

    override fun onVideoCommentClick(item: HotVideoItem, authorUid: Int) {
        super.onVideoCommentClick(item, authorUid)
        EventTracker.track(context, "video_tab_video_post_clicked", "小视频")
    }

    override fun onSubmitComment() {
        EventTracker.track(context, "video_tab_portrait_video_submit_post")
        ProviderHub.statSubmitComment(mCid)
    }

    override fun statVideoTabPortraitVideoShow() {
        EventTracker.track(context, "portrait_video_show")
        ProviderHub.statShow(mCid)
    }

    override fun statVideoTabPortraitVideoPlay() {
        EventTracker.track(context, "portrait_video_play")
        ProviderHub.statPlay(mCid)
    }

    override fun statLikeVideo() {
        EventTracker.track(context, "video_tab_video_like_clicked", "小视频点赞")
        EventTracker.track(context, "video_tab_portrait_video_liked")
        ProviderHub.statLike(mCid)
    }

    private fun statVideoTabShowTime(){
        // Yields -1 when no start time is recorded.
        val duration = if (mBeginShowTime > 0) SystemClock.uptimeMillis() - mBeginShowTime else -1L
        // Only durations from 100 ms up to just under 7,200,000 ms are reported, under an event
        // name that ends with mCid.
        if (duration >= 100 && duration < 7200000L){
            EventTracker.trackValue(LitePalApplication.getContext(), "video_tab_stay_duration_" + mCid, duration)
        }
        // The reset means a second hide or invisible call does not report again.
        mBeginShowTime = -1
    }

    override fun onVideoTabAutoPlayStat() {
        super.onVideoTabAutoPlayStat()
        // Counts only the first auto-play of this fragment instance.
        if(!mHasStatAutoPlay){
            mHasStatAutoPlay = true
            val map = HashMap<String, String>()
            map["tab"] = mTabTitle
            map["type"] = "首次"
            EventTracker.track(context, "video_tab_video_auto_play_count", map)
        }
    }

    fun operatePlayStateWithParentHidden(hidden: Boolean) {
        mParentHidden = hidden
        // Playback pauses if the parent is hidden, this fragment is invisible or the user paused;
        // otherwise it resumes.
        if (hidden || !mVisible || mManuallyClickPause){
            mPlayFragment?.pausePlay()
        } else {
            if (mPlayFragment?.continuePlay() == true) {
                statVideoTabPortraitVideoPlay()
            }
        }
        // Both scroll listeners are attached only while the parent is shown, so hidden tabs
        // neither change play state nor report tab alpha.
        if (!hidden) {
            mVideoRV?.viewTreeObserver?.addOnScrollChangedListener(mPlayStateScrollChangeListener)
            view?.viewTreeObserver?.addOnScrollChangedListener(mTabAlphaScrollChangeListener)
        } else {
            mVideoRV?.viewTreeObserver?.removeOnScrollChangedListener(mPlayStateScrollChangeListener)
            view?.viewTreeObserver?.removeOnScrollChangedListener(mTabAlphaScrollChangeListener)
        }
        if (!hidden){
            if (mVisible && (mAdapter?.itemCount ?: 0) > 0){
                statVideoTabPortraitVideoShow()
            }
        }

        // Hiding ends the show-time measurement; showing restarts it only if this fragment is
        // itself visible.
        if (hidden){
            statVideoTabShowTime()
        } else {
            if (mVisible){
                mBeginShowTime = SystemClock.uptimeMillis()
            }
        }
    }

    override fun updateNavigationBarColor() {
        super.updateNavigationBarColor()
        // Black while shown. Otherwise the dark-theme color or the saved original is used, and a
        // null original leaves the bar as it is.
        if (!mParentHidden && mVisible) {
            WindowUtils.setNavigationBarColor(activity?.window, Color.BLACK)
        } else {
            if (ThemeConfig.Mode.isDarkMode()) {
                WindowUtils.setNavigationBarColor(
                    activity?.window, ColorUtils2.resolveColor(R.color.bg_color_000000_dark_2e2d2d)
                )
            } else {
                mLastNavigationBarColor?.let {
                    WindowUtils.setNavigationBarColor(activity?.window, it)
                }
            }

        }
    }
}
