/*
 * Shows a paged list of short videos and plays the chosen one in a small player that a
 * VideoTracker keeps over its list item. onCreate reads the tab arguments, and onActivityCreated
 * then builds the layout manager, the subclass adapter, the page agent, the follow-state observer
 * and the listeners, in that order. The first onVisible starts loading through the page agent,
 * which forwards each page request to the subclass's requestData. When the player reports a
 * finished video, the list scrolls the next item to the centre and, once scrolling stops, asks the
 * adapter to auto-play it. Visibility and the parent's hidden state together decide when tab dwell
 * time is counted.
 */
package com.brirenix.hanju.ui.fragments.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.DeviceCheck
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model.provider.ProviderHub
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.refresh.RefreshUIHandler
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.media.tracker.VideoTrackContainer
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker
import com.brirenix.hanju.ui.adapters.BaseHotCategoryVideoDelegateAdapter
import com.brirenix.hanju.ui.adapters.BaseShortVideoAdapter
import com.brirenix.hanju.ui.adapters.HotCategoryVideoAdapter
import com.brirenix.hanju.ui.fragments.ShortVideoDetailFragment
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.HotVideoCompleteView
import com.brirenix.hanju.ui.widgets.HotVideoRelatedSeriesView
import com.brirenix.hanju.ui.widgets.HotVideoUpdateHintView
import com.brirenix.hanju.ui.widgets.ScrollerCenterVirtualLayoutManager
import com.brirenix.hanju.ui.widgets.share.SharePopup
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.indicator.PtrIndicator
import org.litepal.LitePalApplication

/**
 * 视频模块里所有tag的短视界面（主页的短视、tab之间的短视）的公共封装
 */
abstract class BaseHotCategoryVideoFragment : LazyLoadFragment(), HotCategoryVideoAdapter.HotRecommendVideoClickCallback, ShortVideoPlayFragment.ShortVideoPlayCallback, BaseShortVideoAdapter.OnVideoImpressionListener {
    /**
     * Assigned in onCreateView. Being lateinit, any use before then throws.
     */
    private lateinit var mHotVideoRV: PosWatcherRecyclerView
    /**
     * Created in initView and handed to the subclass's initAdapter. Its position lookups all add
     * the adapter's top count to convert list positions.
     */
    private var mManager: ScrollerCenterVirtualLayoutManager? = null
    protected var mRefreshLayout: FixHorizontalScrollPtrLayout? = null

    /**
     * Set by the subclass inside initAdapter. Every use goes through ?., so if it is left null,
     * those calls are skipped.
     */
    protected var mAdapter: BaseHotCategoryVideoDelegateAdapter? = null
    /**
     * Assigned in initPageAgent. onVisible calls refresh on it, so it must be built before the
     * first visibility callback.
     */
    protected lateinit var mPageAgent: PageRequestAgent<SvrRecommendHotVideoItem>
    /**
     * Makes the automatic first load happen only once per fragment instance. Later loads come from
     * pull-to-refresh or paging.
     */
    protected var mInitData = false
    /**
     * Mirrors the lazy-load visibility callbacks. It gates dwell timing and the post-rotation
     * rebinding.
     */
    private var mVisible = false

    /**
     * Dwell time is counted only while this tab is visible and its parent is not hidden.
     */
    private var mParentHidden = false       // 父Fragment是否隐藏

    // 自动滚动结束时自动播放tiny
    private var mAutoScrollToCenter = false

    /**
     * Created in initView and keyed to the activity. It positions the small player and the detail
     * fragment over the tracked item.
     */
    private var mVideoTracker: VideoTracker? = null
    private lateinit var mDanmakuViewProvider: DanmakuViewProvider
    /**
     * Kept so onDestroyView can detach it from the activity content root.
     */
    private var mFloatDanmakuView: View? = null
    private lateinit var mSharePopWindow: SharePopup
    /**
     * Defaults to -1 when no "cid" argument is given. That value then also ends up in the
     * dwell-time event name.
     */
    protected var mCid = -1
    protected var mTabTitle: String = "未知"
    /**
     * Only "home_short_video_tiny" makes setFragmentPadding apply padding.
     */
    private var mPageFrom: String = "unknow_short_video_tiny"   // 页面来源（首页的短视或Tab的短视），主要用于判断显示头部padding等
    protected lateinit var mFollowUserViewModel: FollowUserViewModel
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    /**
     * -1 means no dwell segment is running. statVideoTabShowTime always resets it to -1.
     */
    private var mBeginShowTime = -1L    // Tab内容开始展示的时间（分段统计）

    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    /**
     * Replaced by a new instance on every successful start of small-screen playback.
     */
    private var mPlayFragment: ShortVideoPlayFragment? = null
    protected var mVideoUpdateHintView: HotVideoUpdateHintView? = null
    /**
     * Starts at Long.MAX_VALUE. onResume replaces it with the current wall-clock time only when
     * the repository reports it expired.
     */
    protected var mDataRefreshTime = Long.MAX_VALUE

    /**
     * Each argument falls back to a default, so the fragment also works with no arguments. The
     * view model is scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCid = arguments?.getInt("cid", -1) ?: -1
        mTabTitle = arguments?.getString("tab_title") ?: "未知"
        mPageFrom = arguments?.getString("page_from") ?: "unknow_short_video_tiny"
        mFollowUserViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        mSharePopWindow = SharePopup(context)
    }

    /**
     * 请求分页数据（子类重写此方法）
     */
    protected open fun requestData(page: Int, nextPage: Int, isRefresh: Boolean) {
    }

    /**
     * 子类初始化adapter
     */
    abstract fun initAdapter(manager: ScrollerCenterVirtualLayoutManager)

    /**
     * Only looks up views here. Wiring the list waits for onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hot_category_layout, container, false)
        mRefreshLayout = view.findViewById(R.id.hot_category_refresh_layout)
        mHotVideoRV = view.findViewById(R.id.hot_category_rv)
        mVideoUpdateHintView = view.findViewById(R.id.hot_video_update_hint_view)
        return view
    }

    // 获取下一个将要播放的视频位置
    private fun getNextPlayPos(): Int {
        // Current play position plus one, in inner-adapter terms. For example, current 4 gives 5,
        // and with no adapter it gives 1.
        return (mAdapter?.getHotCategoryVideoAdapter()?.getCurrentPlayPos() ?: 0) + 1
    }

    // 下一个视频在recyclerview中的绝对位置
    private fun getRealPosIntRecyclerView(): Int {
        // Adds the rows of the adapters above the video list. For example, 2 top rows and current
        // play 4 give position 7 in the RecyclerView.
        return getNextPlayPos() + (mAdapter?.getTopAdapterCount() ?: 0)
    }

    /**
     * Binds two danmaku views to the provider: a full-screen one under danmaku_view_id and a
     * floating one under float_danmaku_view_id. The floating one is laid over the whole activity.
     */
    private fun initDanmakuView() {
        mDanmakuViewProvider = DanmakuViewProvider(activity)
        val danmakuView = HJDanmakuView(context)
        danmakuView.setDataSource("full_screen")
        mDanmakuViewProvider.bindDanmakuView(R.id.danmaku_view_id, danmakuView)

        val viewCompat = activity?.findViewById<ViewGroup>(android.R.id.content)
        val floatView = HJDanmakuView(context).apply {
            id = R.id.float_danmaku_view_id
            // Places the float view just below a 16:9 player area plus a fixed offset. On a 1080
            // px wide screen, the player area adds 607.5 px.
            translationY = DimenUtils.getDimension(R.dimen.px84_750) + ScreenUtils2.getScreenWidth() * 9f / 16
            setDataSource("float")
        }
        // The float view is added to the activity content root, not to this fragment's layout, so
        // it is removed explicitly in onDestroyView.
        viewCompat?.addView(floatView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mFloatDanmakuView = floatView
        mDanmakuViewProvider.bindDanmakuView(R.id.float_danmaku_view_id, floatView)
    }

    private fun initView() {
        // context!! throws if the fragment is not attached.
        mManager = ScrollerCenterVirtualLayoutManager(context!!)
        // initAdapter must assign mAdapter here. Otherwise the calls below are skipped and the
        // list gets no adapter.
        initAdapter(mManager!!)
        mAdapter?.setImpressionCallback(this)
        mHotVideoRV.layoutManager = mManager
        mHotVideoRV.adapter = mAdapter
        mAdapter?.getHotCategoryVideoAdapter()
                ?.bindDialogFragmentCenter(mDialogFragmentCenter)
                ?.bindLoginScopeCoroutines(mLoginScopeCoroutines)
                ?.bindSharePopWindow(mSharePopWindow)
        // Created before setFragmentPadding and initDanmakuView. setFragmentPadding reads the
        // view, which exists by now.
        mVideoTracker = VideoTracker(activity)
        setFragmentPadding()
        initDanmakuView()
    }

    /**
     * Must run after initView, because it binds the RecyclerView and the inner video adapter
     * created there. The agent's page requests go straight to the overridable requestData.
     */
    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrRecommendHotVideoItem>() {
            override fun requestPage(page: Int, nextPage: Int, isRefresh: Boolean) {
                requestData(page, nextPage, isRefresh)
            }
        }
        mPageAgent.bindRefreshLayout(mRefreshLayout)
        mPageAgent.bindRecyclerView(mHotVideoRV)
        mPageAgent.bindAdapter(mAdapter?.getHotCategoryVideoAdapter())
        mPageAgent.setPreloadCount(2)
    }

    protected open fun initViewModel() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Each
        // emission is handed to the adapter.
        mFollowUserViewModel.mFollowUserLiveData.observe(viewLifecycleOwner, Observer {
            mAdapter?.updateFollowState(it)
        })
    }

    override fun onDestroyView() {
        (mFloatDanmakuView?.parent as? ViewGroup)?.removeView(mFloatDanmakuView)
        mFloatDanmakuView = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: the page agent and listeners both use the adapter and layout manager
        // created by initView.
        initView()
        initPageAgent()
        initViewModel()
        initListener()
    }

    protected open fun initListener() {
        mHotVideoRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only on the idle state after a scroll started by onFocusTiny. The flag is
                // cleared first, so each such scroll triggers one auto-play. The 3 passed on is
                // the value onStatEventForPlay reports as the "播放完成" auto-play type.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAutoScrollToCenter) {
                    mAutoScrollToCenter = false
                    val nextPosition = mManager?.findViewByPosition(getRealPosIntRecyclerView())
                    mAdapter?.getHotCategoryVideoAdapter()?.autoPlayNextVideo(nextPosition, getNextPlayPos(), 3)
                }
            }
        })
        mRefreshLayout?.addPtrUIHandler(object : RefreshUIHandler() {

            override fun onUIPositionChange(ptr: PtrFrameLayout, isUnderTouch: Boolean,
                                            status: Byte, ptrIndicator: PtrIndicator) {
                // Pulling moves the list, so the small player's tracked position is refreshed on
                // every header movement.
                updateVideoTrackerPos()
            }

            // When the refresh header resets, the shown related-series view is hidden and the
            // small player is released.
            override fun onUIReset(frame: PtrFrameLayout?) {
                mAdapter?.getHotCategoryVideoAdapter()?.getLastShowRelatedSeriesView()?.hide()
                releaseTinyFragment()
            }
        })
        mAdapter?.getHotCategoryVideoAdapter()?.setClickCallback(this)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化后刷新列表
        mAdapter?.notifyDataSetChanged()
        // The adapter is refreshed even when hidden. Rebinding the tracked view and resizing only
        // happen while visible.
        if (!this.mVisible) {
            return
        }
        // Posted so the RecyclerView reports its post-change width and height.
        mHotVideoRV.post(Runnable {
            rebindMaskView()
            mVideoTracker?.resizeContainer(mHotVideoRV.width, mHotVideoRV.height)
        })
    }

    override fun onInvisible() {
        super.onInvisible()
        this.mVisible = false
        // Closes the current dwell segment.
        statVideoTabShowTime()
    }

    override fun onVisible() {
        super.onVisible()
        // The first time the tab becomes visible, it loads its data.
        if (!mInitData) {
            mInitData = true
            mPageAgent.refresh()
        }
        this.mVisible = true
        if (!mParentHidden) {
            mBeginShowTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Called with the parent's hidden state. Hiding ends the current dwell segment. Showing starts
     * a new one only if this tab is itself visible.
     */
    fun operatePlayStateWithParentHidden(parentHidden: Boolean) {
        mParentHidden = parentHidden
        if (parentHidden) {
            statVideoTabShowTime()
        } else if (mVisible) {
            mBeginShowTime = SystemClock.uptimeMillis()
        }
    }

    /**
     *  关注数据在上次同步后有变化时，同步关注状态
     */
    override fun onResume() {
        super.onResume()
        // Re-syncs follow states at most once per expiry of the stored refresh time.
        if (VideoAuthorRepository.getInstance().isExpired(mDataRefreshTime)) {
            mDataRefreshTime = System.currentTimeMillis()
            mAdapter?.syncFollowState()
        }
    }

    /**
     * Always counts a play for the cid. Play type 1 is a play-button click, 2 is the first
     * auto-play and 3 is auto-play after completion. Any other value only counts the play.
     */
    private fun onStatEventForPlay(playType: Int) {
        ProviderHub.statPlay(this.mCid)
        when (playType) {
            1 -> {
                EventTracker.track(context, "video_tab_video_play_button_clicked", mTabTitle)
            }
            2 -> {
                val args = HashMap<String, String>().apply {
                    put("tab", mTabTitle)
                    put("type", "首次")
                }
                EventTracker.track(context, "video_tab_video_auto_play_count", args)
            }
            3 -> {
                val args = HashMap<String, String>().apply {
                    put("tab", mTabTitle)
                    put("type", "播放完成")
                }
                EventTracker.track(context, "video_tab_video_auto_play_count", args)
            }
        }

    }

    /**
     * The click is tracked before login. The follow call runs only if login succeeds, and the
     * follow-count event is tracked only when following.
     */
    protected fun follow(uid: Int, isFollow: Boolean, from: String) {
        com.brirenix.hanju.tracker.EventTracker.ClickTracker.trackFollowClick(uid, isFollow, getPageSource())
        mLoginScopeCoroutines.loginWithAli(
                context!!,
                PageSourceHelper.getLoginSource(getPageSource(), "关注UP主"),
                mDialogFragmentCenter,
                true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(isSuccess: Boolean) {
                        if (isSuccess) {
                            mFollowUserViewModel.followOrUnfollowUser(uid, isFollow)
                            if (isFollow) {
                                EventTracker.track(LitePalApplication.getContext(), "short_video_author_follow_count", from)
                            }
                        }
                    }
                }
        )
    }

    override fun onVideoStartTinyPlay(
            maskView: View,
            item: HotVideoItem,
            playType: Int
    ) {
        // If tracking cannot start, nothing is shown and no play is counted.
        val succ = mVideoTracker?.startTracking(maskView, mHotVideoRV) ?: false
        if (succ) {
            mPlayFragment = ShortVideoPlayFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putSerializable("shortVideo", item)
                            putString("from", "hot_category_video")
                            putInt("video_play_mode", 0)
                            putBoolean("skipRefresh", true)
                            putString("ctrl_style", "author")
                            putString("tiny_play_from", mPageFrom)
                            putString("play_source_page", getPageSource())
                            putInt("video_tab_cid", mCid)
                        }
                        // Registers this fragment as the player's ShortVideoPlayCallback. The
                        // player also shares the danmaku provider bound in initDanmakuView.
                        setShortVideoPlayCallback(this@BaseHotCategoryVideoFragment)
                        setDanmakuViewProvider(mDanmakuViewProvider)
                    }
            mVideoTracker?.showTinyFragment(mPlayFragment)
            showRelatedSeriesView(maskView)
            onStatEventForPlay(playType)
        }
    }

    private fun updateVideoTrackerPos() {
        mVideoTracker?.updateTrackedPosition()
    }

    /**
     * Points the tracker at the mask view of the current item again, for example after rotation.
     * If the current row is off-screen or its tag is not a View, nothing changes.
     */
    private fun rebindMaskView() {
        val curPlayPos = mAdapter?.getHotCategoryVideoAdapter()?.getCurrentPlayPos() ?: -1
        val maskView = mManager?.findViewByPosition(curPlayPos + (mAdapter?.getTopAdapterCount() ?: 0))?.getTag(R.id.hot_video_item_mask_view)
        if (maskView is View) {
            mVideoTracker?.setTrackedView(maskView)
        }
    }

    /**
     * Applies padding only for the home short-video page. The top padding is px84_750 plus the
     * status bar height on KitKat and later; the bottom padding is px99_750.
     */
    private fun setFragmentPadding() {
        if (!TextUtils.equals(mPageFrom, "home_short_video_tiny")) {
            return
        }
        val paddingTop = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            DimenUtils.getDimension(R.dimen.px84_750).toInt() + ScreenUtils2.getStatusBarHeight(context)
        } else {
            DimenUtils.getDimension(R.dimen.px84_750).toInt()
        }
        val paddingBottom = DimenUtils.getDimension(R.dimen.px99_750).toInt()
        view?.setPadding(0, paddingTop, 0, paddingBottom)
    }

    /**
     * Hides the previously shown related-series view first, so only one is visible. The mask
     * view's tag must hold a HotVideoRelatedSeriesView for the cast to pass.
     */
    private fun showRelatedSeriesView(maskView: View) {
        mAdapter?.getHotCategoryVideoAdapter()?.getLastShowRelatedSeriesView()?.hide()
        val tag = maskView.getTag(R.id.hot_video_item_related_series_view)
        val relatedSeriesView = tag as HotVideoRelatedSeriesView
        relatedSeriesView.show()
        mAdapter?.getHotCategoryVideoAdapter()?.setShowRelatedSeriesView(maskView)
    }

    /**
     * 显示视频播放完成UI
     */
    override fun onPlayComplete() {
        // Releases the player container first. The completion view is then shown on a later frame.
        mVideoTracker?.releaseContainer()
        mHotVideoRV.post { showVideoCompleteView() }
    }

    /**
     * Finds the current item's row. If the row is not laid out or its tag is not a
     * HotVideoCompleteView, nothing is shown.
     */
    private fun showVideoCompleteView() {
        val curPlayPos = mAdapter?.getHotCategoryVideoAdapter()?.getCurrentPlayPos() ?: -1
        val completeView: Any? = mManager?.findViewByPosition((mAdapter?.getTopAdapterCount() ?: 0) + curPlayPos)?.getTag(R.id.hot_video_item_complete_view)
        (completeView as? HotVideoCompleteView)?.show()
    }


    /**
     * Reports only segments of at least 100 ms and under 2 hours. For example, a start at 10000
     * and an end at 25000 report 15000 under video_tab_stay_duration_<cid>. A second call without
     * a new start reports nothing.
     */
    private fun statVideoTabShowTime() {
        // 停留时间: 根据cid分段
        val showTime = if (mBeginShowTime > 0) {
            SystemClock.uptimeMillis() - mBeginShowTime
        } else {
            -1L
        }
        if (showTime >= 100 && showTime < 2 * 60 * 60 * 1000) {
            EventTracker.trackValue(LitePalApplication.getContext(), "video_tab_stay_duration_$mCid", showTime)
        }
        mBeginShowTime = -1
    }

    /**
     * Counts a like both as an event and per cid.
     */
    override fun onVideoLikeClicked() {
        EventTracker.track(context, "video_tab_video_like_clicked", mTabTitle)
        ProviderHub.statLike(this.mCid)
    }

    /**
     * Opens the detail view only while the small player is being tracked. The detail fragment
     * drives the player, and its scroll state decides whether the small player may shrink.
     */
    override fun onExtendDetail(item: HotVideoItem?) {
        if (item == null) {
            return
        }
        if (mVideoTracker?.isTracking() == true) {
            val fragmentLocal = ShortVideoDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("gvid", item.getGvid())
                    putString("detail_show_source_page", getPageSource())
                    putInt("video_tab_cid", mCid)
                }
                setPlayListener(mPlayFragment)
            }
            mVideoTracker?.showDetailFragment(fragmentLocal)
            mVideoTracker?.setChangeTinySizeListener(object : VideoTrackContainer.ChangeTinySizeListener {

                override fun canChildScrollVerticallyDown(): Boolean {
                    return fragmentLocal.canChildScrollVerticallyDown()
                }

            })
            mVideoTracker?.setPlayerSizeCallback(mPlayFragment as VideoTrackContainer.PlayerSizeChangeCallback?)
        }
    }

    /**
     * Shows the detail inside the list when the device does not require the full play page and the
     * tracker can switch this item to tiny mode. Otherwise it opens the full play activity and
     * counts a play. The open event is tracked in both cases, plus a post event when the trigger
     * is "comment".
     */
    override fun onVideoDetailClicked(maskView: View, item: HotVideoItem, whatBtnClick: String) {
        var canSwitchTiny = false
        if (!DeviceCheck.shouldOpenPlayPage(maskView.context)) {
            canSwitchTiny = mVideoTracker?.switchToTinyForView(maskView) ?: false
        }
        if (canSwitchTiny) {
            val fragmentLocal = ShortVideoDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("gvid", item.getGvid())
                    putString("trigger_reason", whatBtnClick)
                    putString("detail_show_source_page", getPageSource())
                    putInt("video_tab_cid", mCid)
                }
                setPlayListener(mPlayFragment)
            }
            mVideoTracker?.showDetailFragment(fragmentLocal)
            mVideoTracker?.setChangeTinySizeListener(object : VideoTrackContainer.ChangeTinySizeListener {

                override fun canChildScrollVerticallyDown(): Boolean {
                    return fragmentLocal.canChildScrollVerticallyDown()
                }

            })
            mVideoTracker?.setPlayerSizeCallback(mPlayFragment as VideoTrackContainer.PlayerSizeChangeCallback?)
        } else {
            context?.also {
                val intent = Intent().apply {
                    setClass(it, VideoShortTopPlayActivity::class.java)
                    putExtra("shortVideo", item)
                    putExtra("from", "cate")
                    putExtra("trigger_reason", whatBtnClick)
                    putExtra("video_tab_cid", mCid)
                    putExtra("play_source_page", getPageSource())
                }
                startActivity(intent)
                ProviderHub.statPlay(this.mCid)
            }
        }
        EventTracker.track(context, "video_tab_video_open_top_play", mTabTitle)
        if (TextUtils.equals("comment", whatBtnClick)) {
            EventTracker.track(context, "video_tab_video_post_clicked", mTabTitle)
        }
    }

    override fun onVideoAuthorFollowClick(uid: Int) {
        follow(uid, true, "视频tab_短视频up主")
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        mVideoTracker?.setVideoSize(width, height)
    }

    /**
     * Reports each impression to the shared reporter, the event tracker and the per-cid counter.
     */
    override fun onImpression(item: HotVideoItem?) {
        ImpressionReporter.getInstance().report(item, getPageSource())
        EventTracker.track(context, "video_tab_video_impressed", mTabTitle)
        ProviderHub.statShow(this.mCid)
    }

    /**
     * Jumps to the top first, so the refresh header can show.
     */
    fun refreshData() {
        mManager?.scrollToPositionWithOffset(0, 0)
        mRefreshLayout?.autoRefresh()
    }

    /**
     * For example, the default title gives "视频_未知".
     */
    protected fun getPageSource(): String {
        return "视频_$mTabTitle"
    }

    fun showHotVideoUpdateHint() {
        mVideoUpdateHintView?.show()
    }

    /**
     * Only acts when asked to play the next video. If the current video is the last one (current 9
     * of itemCount 10), it also releases the player and shows the completion view. The auto-scroll
     * flag is still set in that case.
     */
    override fun onFocusTiny(playNext: Boolean) {
        if (playNext) {
            mHotVideoRV.post {
                mManager?.smoothScrollToPositionToCenter(mHotVideoRV, getRealPosIntRecyclerView())
                // 滚动停止后在onScrollStateChanged中自动播放下一个视频
                mAutoScrollToCenter = true
                mAdapter?.getHotCategoryVideoAdapter()?.let {
                    with(it) {
                        if (itemCount - 1 == getCurrentPlayPos()) {
                            releaseTinyFragment()
                            showVideoCompleteView()
                        }
                    }
                }

            }
        }
    }

    /**
     * Called when the refresh header resets and when the last video ends.
     */
    fun releaseTinyFragment() {
        mPlayFragment?.releaseTinyPlay()
    }
}
