/*
 * Base fragment for one tab of search results: it reads the search word, refer and source from its
 * arguments, inflates a list with empty, loading and error overlays, and routes item clicks to
 * playback, series detail, favorites and star follow. onActivityCreated runs setup in a fixed
 * order (params, views and adapter, page agent, view models, listeners), and subclasses fill in
 * initAdapter, initPageAgent, syncSeriesCollectionState and updateStarFollowState. The favorite
 * toggle and onResume both post to an activity-scoped SearchCollectionViewModel whose observer
 * calls syncSeriesCollectionState. Play requests that need resolving go through
 * VideoJumpViewModel, whose observer closes the loading dialog and then jumps or shows the error.
 */
package com.brirenix.hanju.search.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.model2.data.bean.FollowResult
import com.brirenix.hanju.model2.data.bean.SearchSeriesPageItem
import com.brirenix.hanju.model2.data.bean.SearchShortVideoPageItem
import com.brirenix.hanju.model2.data.bean.SearchStarPageItem
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.lifecycle.SearchCollectionViewModel
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.sync.repository.FavoriteSyncManager
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.listener.OnSearchCallback
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.brirenix.hanju.search.view.SearchEmptyView
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.view.SearchErrorView
import com.brirenix.hanju.ui.view.SearchLoadingView
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.network.response.ResponseStatus
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseSearchResultFragment : LazyLoadFragment(), SearchErrorView.RetryCallback, OnSearchResultClickListener {

    /**
     * Copied into every page item built by the get*PageItem helpers; nothing in this class changes
     * it, so subclasses must advance it between loads.
     */
    protected var mPage: Int = 0

    /**
     * Filled by initParams from the arguments written by setArguments; stays empty until
     * onActivityCreated runs.
     */
    protected var mSearchWord: String = ""
    protected var mSearchRefer: String = ""
    protected var mSource: String = ""

    /**
     * Null when the fragment had no context in initView; initAdapter then receives null.
     */
    protected var mManager: VirtualLayoutManager? = null

    protected var mCallback: OnSearchCallback? = null

    protected var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    protected var mCenter: DialogFragmentCenter? = null
    protected var mStarFollowViewModel: StarFollowViewModel? = null
    private var mCollectionViewModel: SearchCollectionViewModel? = null
    private var mJumpViewModel: VideoJumpViewModel? = null
    private var mProgressDialog: Dialog? = null

    protected var mResultRV: PosWatcherRecyclerView? = null
    private var mEmptyView: SearchEmptyView? = null
    private var mSearchLoadingView: SearchLoadingView? = null
    private var mSearchErrorView: SearchErrorView? = null
    protected var mMainScope: CoroutineScope? = null

    /**
     * Copies the result's danmu onto every short video in videoList before wrapping, so each item
     * carries it on its own; a null or empty list is skipped and the result is still wrapped,
     * stamped with the refresh flag and the current mPage.
     */
    protected fun getHotVideoItemPageItem(svrSearchResult: SvrSearchResult, isRefresh: Boolean): SearchShortVideoPageItem {
        val videoList = svrSearchResult.videoList
        if (videoList != null && !videoList.isEmpty()) {
            for (shortVideo in videoList) {
                shortVideo.danmu = svrSearchResult.danmu
            }
        }
        return SearchShortVideoPageItem().also {
            it.data = svrSearchResult
            it.isRefresh = isRefresh
            it.page = mPage
        }
    }

    /**
     * Same wrapping as the short video helper but without touching the items; the page number is
     * the value of mPage at call time.
     */
    protected fun getSeriesPageItem(svrSearchResult: SvrSearchResult, isRefresh: Boolean): SearchSeriesPageItem {
        return SearchSeriesPageItem().also {
            it.data = svrSearchResult
            it.isRefresh = isRefresh
            it.page = mPage
        }
    }

    protected fun getStarPageItem(svrSearchResult: SvrSearchResult, isRefresh: Boolean): SearchStarPageItem {
        return SearchStarPageItem().also {
            it.data = svrSearchResult
            it.isRefresh = isRefresh
            it.page = mPage
        }
    }

    /**
     * Order matters: initView creates mLoginScopeCoroutines, mCenter and mProgressDialog, which
     * the observers set up in initViewModel use, and the scope is created first so subclass hooks
     * can launch on it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mMainScope = MainScope()
        initParams()
        initView()
        initPageAgent()
        initViewModel()
        initListener()
    }

    /**
     * Only looks up the views here; configuring them waits for onActivityCreated, which runs after
     * this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.video_search_result_layout, container, false)
        mResultRV = contentView.findViewById(R.id.search_result_rv)
        mEmptyView = contentView.findViewById(R.id.search_empty_view)
        mSearchLoadingView = contentView.findViewById(R.id.search_loading_view)
        mSearchErrorView = contentView.findViewById(R.id.search_error_view)
        return contentView
    }

    /**
     * The scope is cancelled with the fragment itself, not its view, so work launched on it can
     * outlive a destroyed view inside the same fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
    }

    /**
     * Posting on every resume makes the observer re-run syncSeriesCollectionState, picking up
     * favorite changes made while the fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        mCollectionViewModel?.postValue(true)
    }

    private fun initParams() {
        val args = arguments
        // Missing keys fall back to an empty word, the refer "search_input" and an empty source;
        // the keys must match those written by setArguments.
        mSearchWord = args?.getString("search_word") ?: ""
        mSearchRefer = args?.getString("search_refer") ?: "search_input"
        mSource = args?.getString("from") ?: ""
    }

    private fun initView() {
        mManager = context?.let { VirtualLayoutManager(it) }
        mResultRV?.layoutManager = mManager

        RecyclerViewUtils.setup(mResultRV)
        initAdapter(mManager)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCenter = DialogFragmentCenter(this)
        // Built once and shared: onSeriesViewPlayClick shows it and the jump observer or a failed
        // jump dismisses it.
        mProgressDialog = LoadingDialog.LoadingDialogBuilder(context).build()
    }

    protected open fun initAdapter(manager: VirtualLayoutManager?) {}

    protected open fun initPageAgent(){}

    /**
     * The jump observer dismisses the dialog for any status other than LOADING; SUCCESS hands the
     * resolved data to handleJump, and ERROR toasts the message only when it is non-empty.
     */
    protected open fun initViewModel() {
        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel::class.java)
        mJumpViewModel?.jumpIntent?.observe(viewLifecycleOwner, Observer {
            if (it?.status != ResponseStatus.LOADING) {
                mProgressDialog?.dismiss()
            }
            if (it?.status == ResponseStatus.SUCCESS) {
                VideoJumpHelper.handleJump(activity, mLoginScopeCoroutines, it.data, mCenter, mJumpViewModel, getPageSource())
            } else if (it?.status == ResponseStatus.ERROR) {
                if (!TextUtils.isEmpty(it.message)) {
                    ToastUtils2.show(it.message)
                }
            }
        })
        // Scoped to the activity, so every fragment in that activity shares one instance; the cast
        // throws if the fragment is not attached to a FragmentActivity.
        mCollectionViewModel = ViewModelProviders
                .of(activity as FragmentActivity).get(SearchCollectionViewModel::class.java)
        mCollectionViewModel?.seriesCollectionResult?.observe(viewLifecycleOwner, Observer {
            syncSeriesCollectionState()
        })
        // The factory receives getStarFollowFactoryName(), the class name by default; follow
        // results are observed with the fragment as owner, not the view lifecycle.
        mStarFollowViewModel = ViewModelProviders.of(this, StarFollowViewModel.Factory(getStarFollowFactoryName())).get(StarFollowViewModel::class.java)
        mStarFollowViewModel?.follow?.observe(this, FollowResultObserver())
        // Each emission of the live star follow query, including the first, calls
        // updateStarFollowState so subclasses can refresh follow buttons.
        MyApplication.getAppRoomDB().getStarFollowDao().getAllLive().observe(viewLifecycleOwner, Observer {
            updateStarFollowState()
        })
    }

    /**
     * Shows either the list or the empty view, never both, and passes the current word to the
     * empty view when it appears.
     */
    protected fun showEmptyView(visible: Boolean) {
        if (visible) {
            mResultRV?.visibility = View.GONE
            mEmptyView?.visibility = View.VISIBLE
            mEmptyView?.setCurrentSearch(mSearchWord)
        } else {
            mResultRV?.visibility = View.VISIBLE
            mEmptyView?.visibility = View.GONE
        }
    }

    open fun getPageSource(): String {
        return ""
    }

    /**
     * Both flags are set independently, so callers can show loading and error together or hide
     * both.
     */
    protected fun showLoadingOrErrorView(showLoading: Boolean, showError: Boolean) {
        mSearchLoadingView?.isLoading = showLoading
        mSearchErrorView?.isError = showError
    }

    override fun retrySearch() {
        mCallback?.onRetrySearch()
    }

    protected open fun getStarFollowFactoryName(): String = NAME

    /**
     * 明星关注结果监听
     */
    class FollowResultObserver : DataObserver<FollowResult>() {

        /**
         * Only code 0 shows the success toast; other codes produce no feedback here.
         */
        override fun onSuccess(result: FollowResult) {
            if (result.code == 0) {
                ToastUtils2.show(R.string.join_star_success)
            }
        }
    }

    protected open fun initListener() {
        mSearchErrorView?.setRetryCallback(this)
    }

    /**
     * Writes the keys that initParams reads, so it must be called before the fragment's arguments
     * are consumed in onActivityCreated.
     */
    fun setArguments(searchWord: String, searchRefer: String, source: String) {
        val args = Bundle()
        args.putString("search_word", searchWord)
        args.putString("search_refer", searchRefer)
        args.putString("from", source)
        arguments = args
    }

    fun setCallback(callback: OnSearchCallback?) {
        mCallback = callback
    }

    protected open fun updateStarFollowState() {}

    open fun SSDReturnSearchResult(resultCount: Int) {}

    override fun onSeriesViewClick(seriesView: SeriesView2) {
        val intent = VideoJumpHelper.createIntent(context)
        intent.putExtra("seriesId", seriesView.sid)
        intent.putExtra("series_name", seriesView.name)
        intent.putExtra("refer", "search")
        intent.putExtra("source", getPageSource())
        intent.putExtra("search_refer", mSearchRefer)
        intent.putExtra("search_word", mSearchWord)
        VideoJumpHelper.start(context, intent)
    }

    override fun onStarFollowClick(star: SvrStar) {
        // Following needs a login: the follow request is sent only when the login callback reports
        // success, and mCenter!! throws if this runs before initView.
        mLoginScopeCoroutines?.loginWithAli(activity as FragmentActivity, PageSourceHelper.getLoginSource(getPageSource(), "加入应援会"), mCenter!!, true, object : LoginScopeCoroutines.Callbacks {
            override fun onResult(login: Boolean) {
                if (login) {
                    mStarFollowViewModel?.follow(star.sid, true)
                }
            }
        })
    }

    /**
     * Opens the short video player directly rather than through VideoJumpHelper, then records two
     * tracking events.
     */
    override fun onShortVideoPlayClick(videoItem: HotVideoItem) {
        val intent = Intent(context, VideoShortTopPlayActivity::class.java)
        intent.putExtra("shortVideo", videoItem)
        intent.putExtra("from", "search_short_video")
        intent.putExtra("play_source_page", getPageSource())
        context?.startActivity(intent)
        EventTracker.track(context, "search_video_play_count")
        EventTracker.track(context, "short_video_click_count", "搜索")
    }

    /**
     * Toggles the favorite by checking the favorite table: when absent it is added with the last
     * watched episode from play history (0 without history), otherwise removed; either way the
     * collection view model is posted so the list resyncs.
     */
    override fun onSeriesViewCollectionClick(seriesView: SeriesView2) {
        val sid = seriesView.sid ?: ""
        if (MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(sid) == null) {
            val playHistory = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid)
            var seriesNo = 0
            if (playHistory != null) {
                seriesNo = playHistory.seriesItemId
            }
            FavoriteDbHelper.addFavorite(sid, seriesView.name, seriesView.image, seriesNo, seriesView.conerMemo, seriesView.detailMemo)
            ToastUtils2.show(DimenUtils.getString(R.string.series_collected))
            // When logged in, the favorites provider is marked for refresh so the new favorite is
            // synced.
            if (UserSession.isLogin()) {
                // 标记需要同步收藏
                FavoriteProvider.getInstance().setNeedRefresh(true)
            }
            FavoriteSyncManager.getInstance().onFavoriteAdded(sid)
            EventTracker.track(context, "series_fav_count", "搜索结果")

            val eventBuilder = EventBuilder.create("series_fav_click")
            eventBuilder.put("source", getPageSource())
            eventBuilder.put("sid", sid)
            eventBuilder.put("series_name", seriesView.name)
            eventBuilder.send()
        } else {
            FavoriteDbHelper.removeFavorite(sid)
            ToastUtils2.show(DimenUtils.getString(R.string.series_uncollect))
            // Logged-in users also have the favorite removed from the provider.
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().removeFavorite(sid)
            }

            EventTracker.track(context, "series_unfav_count", "搜索结果")
        }
        mCollectionViewModel?.postValue(true)
    }

    override fun onSeriesViewMoreClick() {

    }

    /**
     * Empty ids are ignored; playable series open through onSeriesViewClick, otherwise the loading
     * dialog is shown and jumpToSeries resolves the episode.
     */
    override fun onSeriesViewPlayClick(seriesView: SeriesView2) {
        val sid = seriesView.sid
        if (TextUtils.isEmpty(sid)) {
            return
        }
        if (ImageUrlHelper.isPlayable(seriesView)) {
            onSeriesViewClick(seriesView)
            return
        }
        mProgressDialog?.show()

        val jumped = VideoJumpHelper.jumpToSeries(
                sid, seriesView.name, PlayParamsHelper.getEpisodeIndex(sid),
                "search", mSearchRefer, mSearchWord, context,
                mJumpViewModel, true, getPageSource())
        // A false return means no request went out, so nothing would reach the jump observer to
        // close the dialog.
        if (!jumped) {
            mProgressDialog?.dismiss()
        }
    }

    protected open fun syncSeriesCollectionState() {}

    /**
     * Returns the episode id stored in play history for the series, or 0 when the id is null or
     * there is no history.
     */
    private fun getLastSeriesNoFromDb(sid: String?): Int {
        if (sid == null) {
            return 0
        }
        val videoHistoryItem = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid)
        if (videoHistoryItem != null) {
            return videoHistoryItem.seriesItemId
        }
        return 0
    }

    companion object {
        /**
         * Default name passed to the star follow view model factory.
         */
        private const val NAME = "BaseSearchResultFragment"
    }
}
