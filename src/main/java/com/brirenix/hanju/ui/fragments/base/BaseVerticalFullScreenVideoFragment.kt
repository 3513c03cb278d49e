/*
 * Plays a feed with one video per screen. A vertical RecyclerView snaps one item at a time and
 * gets its pages from the page agent, which calls the subclass's requestData. A single child play
 * fragment is placed into whichever item container the adapter hands over through
 * onVideoStartTinyPlay. When scrolling settles, the snap listener picks the item and autoPlayVideo
 * asks the adapter to play it. Two observed flags, mVisible and mParentHidden, decide whether
 * playback, orientation detection, video info and the portrait danmaku are active. Any assignment
 * to either flag reapplies all of these.
 */
package com.brirenix.hanju.ui.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.data.like.LikeActionProvider
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment
import com.brirenix.hanju.media.view.VerticalFullScreenVideoGuideView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel
import com.brirenix.hanju.model2.tools.page.PageItem
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.ui.adapters.VerticalFullScreenVideoAdapter
import com.brirenix.hanju.ui.fragments.VerticalFullScreenVideoPostDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.HotVerticalFullScreenVideoMoreDialogFragment
import com.ralmeza.common.base.utils.ScreenUtils2
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A paged list of videos, one per screen, played in place by a VerticalFullScreenVideoPlayFragment
 * put into the item on screen. Subclasses load the pages (requestData) and report their stats.
 */
abstract class BaseVerticalFullScreenVideoFragment : Fragment() {

    /**
     * The host follows the page: how far it is slid off screen (0..1) and whether the video info
     * shows.
     */
    interface UiUpdateListener {
        /**
         * Both methods are empty by default, so a host can override just the one it needs.
         */
        fun onProgressChanged(progress: Float) {}

        fun onVideoInfoVisibilityChanged(visible: Boolean) {}
    }

    /**
     * Kotlin calls afterChange after every assignment to mVisible, even one that keeps the same
     * value. So each onVisible or onInvisible call reapplies the orientation, navigation bar, info
     * and danmaku state.
     */
    protected inner class VisibilityObserver(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            enableOrientationDetector()
            updateNavigationBarColor()
            // When the change comes from onResume or onPause, the info is not forced back. For
            // changes from the hint or hidden state, the info is shown again and the listener is
            // told. Without a player, isTop counts as false.
            if (!mVisibleChangedWithLifecycleEvent) {
                onHideVideoInfo(false, mPlayFragment?.isTop() ?: false)
            }
            updateDanmakuState()
        }
    }

    /**
     * Does the same as VisibilityObserver, but for mParentHidden, so hiding or showing the parent
     * refreshes the same state.
     */
    protected inner class ShowStateObserver(initialValue: Boolean) : ObservableProperty<Boolean>(
        initialValue
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            enableOrientationDetector()
            updateNavigationBarColor()
            if (!mVisibleChangedWithLifecycleEvent) {
                onHideVideoInfo(false, mPlayFragment?.isTop() ?: false)
            }
            updateDanmakuState()
        }
    }

    /**
     * Pages through requestData; a page is shown by onPageLoaded or, as a whole PageItem, by
     * setPageResult.
     */
    protected inner class VideoPageAgent : PageRequestAgent<SvrRecommendHotVideoItem>() {
        /**
         * The agent's pageSize is not passed on; only the page number and the refresh flag reach
         * the subclass.
         */
        override fun requestPage(pageSize: Int, page: Int, isRefresh: Boolean) {
            requestData(page, isRefresh)
        }

        fun loadFirstPage() {
            // Pages are numbered from 1.
            loadPage(1)
        }

        fun onPageFailed() {
            onLoadFailed()
        }

        fun setPageResult(pageItem: PageItem<*, SvrRecommendHotVideoItem>?) {
            // A missing page and an unsuccessful page are both treated as a load failure.
            if (pageItem == null || !pageItem.isSuccess) {
                onLoadFailed()
            } else {
                onPageLoaded(pageItem)
            }
        }
    }

    /**
     * At most one player exists at a time; startPlayIn removes the old one before it stores a new
     * one.
     */
    protected var mPlayFragment: VerticalFullScreenVideoPlayFragment? = null
    protected var mAdapter: VerticalFullScreenVideoAdapter? = null
    protected var mVideoRV: RecyclerView? = null
    protected var mManager: LinearLayoutManager? = null
    protected var mRefreshLayout: HJRefreshLayout? = null
    /**
     * Created in onCreate and cancelled and nulled in onDestroy, so it is null outside that span.
     */
    protected var mMainScope: CoroutineScope? = null
    protected val mPageAgent = VideoPageAgent()
    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    protected lateinit var mShortVideoViewModel: ShortVideoViewModel
    protected var mUiUpdateListener: UiUpdateListener? = null

    protected var mPage = 1
    protected var mCid = -1
    protected var mSourcePage = ""
    /**
     * -1 means nothing is playing. handleRefresh resets it to -1, so that
     * handleVideoRequestComplete starts item 0.
     */
    protected var mCurrentPlayPos = -1
    protected var mInitData = false
    /**
     * This is the gate for autoPlayVideo. It is set by a settled scroll and by a refresh.
     */
    protected var mAutoPlay = false
    protected var mTinyPlay = false
    protected var mEnableRefresh = true
    /**
     * Set by the player when the user pauses by hand; while it is true, onVisible does not resume.
     */
    protected var mManuallyClickPause = false
    protected var mParentHidden by ShowStateObserver(false)
    protected var mDataRefreshTime = 0L
    protected var mVisibleChangedWithLifecycleEvent = false
    protected var mVisible by VisibilityObserver(false)

    protected val screenWidth: Int by lazy { ScreenUtils2.getScreenWidth() }

    private var mFollowUserViewModel: FollowUserViewModel? = null
    private var mDanmakuViewProvider: DanmakuViewProvider? = null
    private var mDialogFragmentCenter: DialogFragmentCenter? = null
    private var mPostDialogFragment: VerticalFullScreenVideoPostDialogFragment? = null
    private var mGuideView: VerticalFullScreenVideoGuideView? = null
    /**
     * Makes a fling stop on exactly one item. It is attached in onViewCreated and asked for the
     * settled item by the scroll listener.
     */
    private val mSnapHelper = PagerSnapHelper()

    /**
     * When the list stops on another item, that item starts playing.
     */
    protected val mPlayStateScrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        // The tree calls this on every scroll change, so everything before the list goes idle is
        // ignored.
        if (mVideoRV?.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return@OnScrollChangedListener
        }
        val snapView = mSnapHelper.findSnapView(mManager) ?: return@OnScrollChangedListener
        val pos = mManager?.getPosition(snapView) ?: return@OnScrollChangedListener
        // Example: swiping from item 3 to item 4 settles on position 4, which differs from 3, so
        // autoplay is switched on and autoPlayVideo(4) runs. Settling back on 3 does nothing.
        if (pos != mCurrentPlayPos) {
            mAutoPlay = true
            autoPlayVideo(pos)
        }
    }

    private val mClickCallback = object : VerticalFullScreenVideoAdapter.VerticalFullScreenVideoClickCallback {
        override fun onTopPlay(item: HotVideoItem?) {
            item ?: return
            this@BaseVerticalFullScreenVideoFragment.onTopPlay(item)
        }

        override fun onVideoAuthorFollowClick(authorId: Int, item: HotVideoItem) {
            this@BaseVerticalFullScreenVideoFragment.onVideoAuthorFollowClick(authorId, item)
        }

        override fun onVideoLike() {
            likeCurrentVideo()
        }

        override fun onVideoCommentClick(item: HotVideoItem, authorId: Int) {
            this@BaseVerticalFullScreenVideoFragment.onVideoCommentClick(item, authorId)
        }

        override fun onVideoMoreClick(item: HotVideoItem) {
            showMoreDialog(item)
        }

        override fun onSeriesHintClick() {
            this@BaseVerticalFullScreenVideoFragment.onSeriesHintClick()
        }

        override fun onSendDanmaku(item: HotVideoItem) {
            sendDanmaku()
        }

        override fun onShowDanmaku(item: HotVideoItem, isOpen: Boolean) {
            showDanmaku(isOpen)
        }

        // The adapter supplies the container to play in; the item and the list of upcoming items
        // are handed to the new player for preloading.
        override fun onVideoStartTinyPlay(playerContainer: ViewGroup, item: HotVideoItem, position: Int, next5Item: ArrayList<HotVideoItem>) {
            startPlayIn(playerContainer, item, next5Item)
        }
    }

    private val mPlayCallback = object : VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback {
        override fun onPlayStyleUpdated(style: Int) {
            this@BaseVerticalFullScreenVideoFragment.onPlayStyleUpdated(style)
        }

        // The player asks this before showing or playing; it may only do so while this page is
        // visible and the parent is not hidden.
        override fun onPlayerVisible(): Boolean = mVisible && !mParentHidden

        override fun onHideVideoInfo(hideInfo: Boolean, hideTitle: Boolean) {
            this@BaseVerticalFullScreenVideoFragment.onHideVideoInfo(hideInfo, hideTitle)
        }

        override fun onStartPlay() {
            statVideoTabPortraitVideoPlay()
            statPortraitPlayerVideoPlay()
        }

        override fun onPrepareStart() {
            // The autoplay stat is counted only while mAutoPlay is set.
            if (mAutoPlay) {
                onVideoTabAutoPlayStat()
            }
        }

        override fun onShowVideoGuideView() {
            this@BaseVerticalFullScreenVideoFragment.onShowVideoGuideView()
        }

        override fun onManuallyClickPause(isPause: Boolean) {
            // Remembered so that a return to visibility does not restart a video the user paused.
            mManuallyClickPause = isPause
        }

        override fun onContinuousTap(event: MotionEvent?) {
            // The tap animation plays on every multi-tap, but the video is only liked if it is not
            // liked yet, so unlike likeCurrentVideo, a tap never unlikes.
            mAdapter?.setVideoContinuousLike(currentItemView(), event)
            val item = currentItem() ?: return
            if (!LikeStateProvider.isLiked(item.gvid)) {
                likeCurrentVideo()
            }
        }

        override fun onLongPress() {
            currentItem()?.let { showMoreDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This scope lives from onCreate to onDestroy.
        mMainScope = MainScope()
        // Both ViewModels are scoped to this fragment, so they are kept across configuration
        // changes of the fragment.
        mShortVideoViewModel = ViewModelProvider(this).get(ShortVideoViewModel::class.java)
        mFollowUserViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        // The danmaku provider and the dialog center need the activity; if there is none here,
        // they stay null and every later ?. call on them does nothing.
        activity?.let {
            mDanmakuViewProvider = DanmakuViewProvider(it)
            // Two danmaku views are bound under two ids, one for full screen and one for portrait.
            // updateDanmakuState only resumes and suspends the portrait one.
            mDanmakuViewProvider?.bindDanmakuView(R.id.danmaku_view_id, HJDanmakuView(it).apply { setDataSource("full_screen") })
            mDanmakuViewProvider?.bindDanmakuView(R.id.vertical_full_screen_danmaku_view_id,
                    HJDanmakuView(it).apply { setDataSource("portrait_screen") })
            mDialogFragmentCenter = DialogFragmentCenter(it)
        }
        // The value is -1 when the argument or the whole bundle is missing; it goes to the
        // adapter, the player and the more dialog.
        mCid = arguments?.getInt("video_tab_cid", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vertical_full_screen_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRefreshLayout = view.findViewById(R.id.vertical_full_screen_video_refresh_layout)
        mVideoRV = view.findViewById(R.id.vertical_full_screen_video_rv)
        mGuideView = view.findViewById(R.id.vertical_full_screen_video_guide_view)
        // A vertical manager together with the snap helper shows one item per screen.
        mManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mVideoRV?.layoutManager = mManager
        mSnapHelper.attachToRecyclerView(mVideoRV)
        mAdapter = VerticalFullScreenVideoAdapter().apply {
            // The string is copied when the adapter is created, so a subclass must set mSourcePage
            // before onViewCreated for the adapter to see it.
            mSourcePage = this@BaseVerticalFullScreenVideoFragment.mSourcePage
            setCid(mCid)
            setVerticalFullScreenVideoClickCallback(mClickCallback)
        }
        mVideoRV?.adapter = mAdapter
        // The agent gets the adapter and the list so that it can fill pages and load more while
        // scrolling.
        mPageAgent.bindAdapter(mAdapter)
        mPageAgent.bindRecyclerView(mVideoRV!!)
        mRefreshLayout?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // A pull to refresh starts only when refresh is enabled and the content is at its
                // top.
                return mEnableRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                refreshData()
            }
        })
        // These run last because the observer uses mAdapter and the listener attaches to mVideoRV.
        initViewModel()
        initListener()
    }

    open fun initViewModel() {
        // Any follow result redraws the follow state on all items, not only on the one that was
        // tapped.
        mFollowUserViewModel?.mFollowUserLiveData?.observe(this, Observer<FollowUserResult> {
            mAdapter?.updateAllFollowState()
        })
    }

    open fun initListener() {
        // Paired with the removal in onDestroyView; the listener drives the play on scroll.
        mVideoRV?.viewTreeObserver?.addOnScrollChangedListener(mPlayStateScrollChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // The flag brackets only this call, so the observer does not force the video info back on
        // resume.
        if (!isHidden && userVisibleHint && !mVisible) {
            mVisibleChangedWithLifecycleEvent = true
            onVisible()
            mVisibleChangedWithLifecycleEvent = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing always leaves the page invisible and pauses the player.
        if (mVisible) {
            mVisibleChangedWithLifecycleEvent = true
            onInvisible()
            mVisibleChangedWithLifecycleEvent = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden means invisible. Shown means visible only if this page is also the selected one
        // in the pager.
        if (hidden) onInvisible() else if (userVisibleHint) onVisible()
    }

    /** In a pager the page is visible while it is the selected one. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the page is not resumed, only the hint is stored and onResume applies it later; the
        // comparison with mVisible skips repeated hints.
        if (isResumed && !isHidden && isVisibleToUser != mVisible) {
            if (isVisibleToUser) onVisible() else onInvisible()
        }
    }

    override fun onDestroyView() {
        // Removed before super, while this view tree is still reachable.
        mVideoRV?.viewTreeObserver?.removeOnScrollChangedListener(mPlayStateScrollChangeListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
        mMainScope = null
    }

    open fun onVisible() {
        mVisible = true
        // The player resumes only if the user did not pause it and the parent is shown.
        if (!mManuallyClickPause && !mParentHidden) {
            mPlayFragment?.continuePlay()
        }
    }

    open fun onInvisible() {
        mVisible = false
        mPlayFragment?.pausePlay()
    }

    /**
     * Asks for page [page]; a refresh replaces the list. Subclasses load and then call
     * mPageAgent.onPageLoaded / onPageFailed (or setPageResult).
     */
    open fun requestData(page: Int, refresh: Boolean) {}

    /**
     * A refresh asked for by the user (pull down, or the tab tapped again) is starting.
     */
    open fun onRefreshBegin() {}

    /**
     * A refresh ends the pull-down and starts again at the first video.
     */
    protected fun handleRefresh(refresh: Boolean) {
        if (refresh) {
            // Ends the pull animation and clears the play position, so the first video of the new
            // list plays.
            mRefreshLayout?.isRefreshing = false
            mCurrentPlayPos = -1
            mAutoPlay = true
        }
    }

    /**
     * After a page is shown, the video on screen plays (the first one when nothing plays yet).
     */
    protected fun handleVideoRequestComplete() {
        // Records the time of the last successful load.
        mDataRefreshTime = System.currentTimeMillis()
        if (mCurrentPlayPos < 0) {
            autoPlayVideo(0)
        }
    }

    fun refreshData() {
        onRefreshBegin()
        // The list jumps to the top first, so the new list starts at item 0.
        mVideoRV?.scrollToPosition(0)
        mPageAgent.refresh()
    }

    /**
     * Plays the item at [pos] once it is laid out; nothing happens unless autoplay is on.
     */
    protected fun autoPlayVideo(pos: Int) {
        if (!mAutoPlay) {
            return
        }
        mCurrentPlayPos = pos
        // Posting waits for layout. The check drops stale posts: if autoPlayVideo(3) and then
        // autoPlayVideo(4) are called before the post runs, only 4 plays. If the view is not laid
        // out yet, findViewByPosition gives null.
        mVideoRV?.post {
            if (mCurrentPlayPos == pos) {
                mAdapter?.autoPlayVideo(mManager?.findViewByPosition(pos), pos)
            }
        }
    }

    private fun startPlayIn(playerContainer: ViewGroup, item: HotVideoItem, next5Item: ArrayList<HotVideoItem>) {
        // Ignored when this fragment is not attached, since childFragmentManager needs a host.
        if (!isAdded) {
            return
        }
        releasePlayFragment()
        // replace needs a container id, so a view without one gets a generated id.
        if (playerContainer.id == View.NO_ID) {
            playerContainer.id = View.generateViewId()
        }
        val bundle = Bundle()
        bundle.putSerializable("shortVideo", item)
        bundle.putSerializable("preloadList", next5Item)
        bundle.putString("from", getVideoPlayFrom())
        bundle.putInt("video_tab_cid", mCid)
        bundle.putString(VerticalFullScreenVideoPlayFragment.PLAY_SOURCE_PAGE, mSourcePage)
        bundle.putInt("play_model", getVideoPlayModel())
        val fragment = VerticalFullScreenVideoPlayFragment()
        fragment.arguments = bundle
        fragment.setVerticalFullScreenVideoCallback(mPlayCallback)
        fragment.setDanmakuViewProvider(mDanmakuViewProvider)
        mPlayFragment = fragment
        // commitNow attaches the player before the updateStyle and pausePlay calls below. Allowing
        // state loss lets the swap run even after the state is saved.
        childFragmentManager.beginTransaction()
            .replace(playerContainer.id, fragment)
            .commitNowAllowingStateLoss()
        // For models 0 and 1, the style is applied right after the player is attached; model 2 is
        // left as the player starts.
        if (getVideoPlayModel() != 2) {
            fragment.updateStyle(getVideoPlayModel())
        }
        // A player added while the page is off screen or the parent is hidden starts paused.
        if (!mVisible || mParentHidden) {
            fragment.pausePlay()
        }
    }

    private fun releasePlayFragment() {
        val fragment = mPlayFragment ?: return
        // The field is cleared before removal, so callers see no player even while the transaction
        // runs.
        mPlayFragment = null
        childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }

    private fun currentItemView(): View? = mManager?.findViewByPosition(mCurrentPlayPos)

    /**
     * getOrNull gives null for -1 or for a position beyond the list, so callers simply return.
     */
    private fun currentItem(): HotVideoItem? = mAdapter?.videoList?.getOrNull(mCurrentPlayPos)

    private fun likeCurrentVideo() {
        val item = currentItem() ?: return
        // The like is toggled: a liked video is unliked, any other is liked. The stat counts only
        // new likes.
        val like = !LikeStateProvider.isLiked(item.gvid)
        if (like) {
            LikeActionProvider.like(item.gvid, item.videoType)
        } else {
            LikeActionProvider.unlike(item.gvid)
        }
        mAdapter?.setVideoLike(currentItemView(), item, like)
        if (like) {
            statLikeVideo()
        }
    }

    private fun showMoreDialog(item: HotVideoItem) {
        // A new dialog is created each time and gets the item, the category, the play source and
        // the page source.
        val dialog = HotVerticalFullScreenVideoMoreDialogFragment()
        dialog.arguments = Bundle().apply {
            putSerializable("videoItem", item)
            putInt("cid", mCid)
            putString("source", getVideoPlayFrom())
            putString("sourcePage", getPageSource())
        }
        dialog.show(childFragmentManager, "vertical_full_screen_video_more")
    }

    /**
     * 0 tiny, 1 top, 2 full: the style the player starts in.
     */
    open fun getVideoPlayModel(): Int = 2

    /**
     * This default source tag goes to the player and to the more dialog.
     */
    open fun getVideoPlayFrom(): String = "vertical_full_screen_video"

    open fun getPageSource(): String = mSourcePage

    open fun onPlayStyleUpdated(style: Int) {
        enableOrientationDetector()
    }

    open fun onHideVideoInfo(hideInfo: Boolean, hideTitle: Boolean) {
        mAdapter?.hideVideoInfo(currentItemView(), hideInfo)
        // The info of a page off screen (another column, a hidden parent) is not visible.
        mUiUpdateListener?.onVideoInfoVisibilityChanged(!hideInfo && mVisible && !mParentHidden)
    }

    open fun onShowVideoGuideView() {
        // The flag is saved before the guide shows, so it appears at most once while the stored
        // value lasts.
        if (AppPref.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return
        }
        AppPref.putBoolean(KEY_GUIDE_SHOWN, true)
        mGuideView?.show()
    }

    open fun onTopPlay(item: HotVideoItem) {
        // Style 1 is the top style in the numbering of getVideoPlayModel.
        mPlayFragment?.updateStyle(1)
    }

    open fun onVideoAuthorFollowClick(uid: Int, videoItem: HotVideoItem) {
        // This always follows, never unfollows. The follow observer in initViewModel later redraws
        // the follow state on all items.
        mAdapter?.followAnim(currentItemView(), true)
        mFollowUserViewModel?.followOrUnfollowUser(uid, true)
    }

    open fun onVideoCommentClick(item: HotVideoItem, authorUid: Int) {
        val activity = activity ?: return
        // Only one comment panel is kept. It is added over the activity content with bottom slide
        // animations.
        releasePostDialogFragment()
        val fragment = VerticalFullScreenVideoPostDialogFragment.createInstance(item, authorUid)
        fragment.setPostDialogCallback(object : VerticalFullScreenVideoPostDialogFragment.PostDialogCallback {
            override fun onSubmitComment() {
                this@BaseVerticalFullScreenVideoFragment.onSubmitComment()
            }

            override fun syncPostCount(postCount: Int) {
                // The new count is written into the item and only the playing row is redrawn.
                item.count?.post = postCount
                mAdapter?.notifyItemChanged(mCurrentPlayPos)
            }
        })
        mPostDialogFragment = fragment
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
            .add(android.R.id.content, fragment)
            .commitAllowingStateLoss()
    }

    protected fun releasePostDialogFragment() {
        val fragment = mPostDialogFragment ?: return
        mPostDialogFragment = null
        activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
    }

    open fun onSeriesHintClick() {}

    open fun onSubmitComment() {}

    /**
     * These empty hooks are for subclasses: stats, the navigation bar, series hints and submitted
     * comments.
     */
    open fun statVideoTabPortraitVideoShow() {}

    open fun statVideoTabPortraitVideoPlay() {}

    open fun statPortraitPlayerVideoPlay() {}

    open fun statLikeVideo() {}

    open fun onVideoTabAutoPlayStat() {}

    open fun updateNavigationBarColor() {}

    /**
     * Turning the phone rotates the video only while this page is visible and shows it full.
     */
    protected fun enableOrientationDetector() {
        mPlayFragment?.enableOrientationDetector(mVisible && !mParentHidden && mPlayFragment?.isTiny == false)
    }

    protected fun updateDanmakuState() {
        // The portrait danmaku runs only while the page is visible, the parent is shown and the
        // global danmaku switch is open; otherwise it is suspended.
        if (mVisible && !mParentHidden && VerticalFullScreenVideoPlayFragment.mDanmakuOpen) {
            mDanmakuViewProvider?.resumeDanmakuView(R.id.vertical_full_screen_danmaku_view_id)
        } else {
            mDanmakuViewProvider?.suspendDanmakuView(R.id.vertical_full_screen_danmaku_view_id)
        }
    }

    fun sendDanmaku() {
        mPlayFragment?.startSendDanmaku(mDialogFragmentCenter)
    }

    fun showDanmaku(open: Boolean) {
        mPlayFragment?.showDanmaku(open)
        // The playing row is redrawn so it reflects the new danmaku switch.
        mAdapter?.notifyItemChanged(mCurrentPlayPos)
    }

    fun pausePlay() {
        mPlayFragment?.pausePlay()
    }

    fun setUiUpdateListener(listener: UiUpdateListener?) {
        mUiUpdateListener = listener
    }

    companion object {
        /**
         * This AppPref key records that the guide has been shown.
         */
        private const val KEY_GUIDE_SHOWN = "vertical_full_screen_video_guide_shown"
    }
}
