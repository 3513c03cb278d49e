/*
 * Shows a home recommendation feed in a RecyclerView laid out by VirtualLayoutManager, inside a
 * pull-to-refresh layout. Loading runs in two paged phases: recommend blocks are fetched until the
 * server reports no more, then a staggered grid of medias is paged in after them. All requests run
 * as coroutines on a MainScope created in onCreate and cancelled in onDestroy. The page counters,
 * has-more flags and mIsRequesting are shared between the loaders and the bottom watcher that
 * triggers the next page. A stored request timestamp lets onResume reload the first page once the
 * feed is older than ten minutes.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.parse.SvrFavorRelated
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.model2.data.parse.SvrRecommendMedias
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HanjuApi
import com.brirenix.hanju.network.api.RecommendBlocksApi
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.activity.HanjuHomeActivity
import com.brirenix.hanju.ui.adapters.RecommendIndexDelegateAdapter2
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecommendIndexFragment2: Fragment(), PosWatcherRecyclerView.BottomWatcher {

    /**
     * Assigned in onCreateView, which must run before onActivityCreated and before any loader
     * touches these views.
     */
    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private var mLayoutManager: VirtualLayoutManager? = null
    /**
     * A new adapter is created on every first-page block load, so any reference to an older
     * adapter stops being the displayed one.
     */
    private var mAdapter: RecommendIndexDelegateAdapter2? = null
    private var mMainScope: CoroutineScope? = null

    /**
     * Holds the most recent favorRelated seen in any block response, so a later first page without
     * one still gets it re-attached.
     */
    private var mTempFavorRelated: SvrFavorRelated? = null

    // 分页加载
    private var mBlocksHasMore = false
    /**
     * Next page to request for each phase; advanced only after a successful response.
     */
    private var mBlocksNextPage = 1
    private var mStaggeredGridHasMore = false
    private var mStaggeredGridNextPage = 1
    /**
     * Ensures the bottom watcher starts at most one paging request at a time; each loader clears
     * it when it finishes.
     */
    private var mIsRequesting = false
    /**
     * Makes the failure event fire at most once for the life of this fragment instance.
     */
    private var mRecommendLoadErrorStated = false /* 用于首页加载失败计数 */

    /**
     * The inline error is shown only while the adapter has no content items, so a failed load-more
     * leaves existing content as it is.
     */
    private fun handleRequestError(e: Exception) {
        mAdapter?.let {
            if (it.getContentAdaptersItemCount() == 0) {
                if (!mRecommendLoadErrorStated) {
                    EventTracker.track(context, "index_recommend_load_failed_count", "网络错误或超时")
                    mRecommendLoadErrorStated = true
                }
                // The `== false` comparison also skips this when the activity is null.
                if (activity?.isFinishing == false) {
                    val msg = e.message
                    it.setInlineErrorInfo(DimenUtils.getString(R.string.unable_fetch_data), msg)
                }
            }
        }
    }

    /**
     * The timestamp written here is what onResume compares against to decide whether the feed is
     * stale.
     */
    private fun initData() {
        loadRecommendBlocksData(true,1)
        AppPref.put("index_last_request_time", System.currentTimeMillis())
    }

    /**
     * Replaces the rank list content for the clicked tab; a null or non-zero rescode response is
     * silently ignored.
     */
    private fun loadRankingTabData(seriesRankReg: SeriesRankReg) {
        mMainScope?.launch(Dispatchers.Main) {
            val response = RequestExecutor.execute {
                val api = ServiceFactory.create(HanjuApi::class.java)
                api.getSeriesRank(seriesRankReg.type, seriesRankReg.page, null)
            }
            val rank = BeanDecoder.decode(response, SvrSeriesRank::class.java)
            if (rank == null || rank.rescode != 0) {
                return@launch
            }
            mAdapter?.getRankListAdapter()?.setRankingList(rank.seriesList)
        }
    }

    private fun loadRecommendBlocksData(isFirstPage: Boolean, pageNum: Int) {
        mMainScope?.launch(Dispatchers.Main) {
            val api = ServiceFactory.create(RecommendBlocksApi::class.java)
            try {
                val response = api.getRecommend(pageNum)
                val recommend = BeanDecoder.decode(response, SvrRecommend2::class.java)
                // Load-more state 1 marks a failure; further down, 0 means more pages remain and 2
                // means the end has been reached.
                if (recommend == null || recommend.rescode != 0) {
                    mIsRequesting = false
                    mRefreshLayout.completeRefreshWithToast(false)
                    mAdapter?.setLoadMoeState(1)
                    return@launch
                }

                recommend.favorRelated?.let {
                    mTempFavorRelated = it
                    EventTracker.track(context, "index_favor_related_show")
                }
                // A first page rebuilds the adapter, so earlier content is discarded rather than
                // appended to.
                if (isFirstPage) {
                    mRecyclerView.scrollToPosition(0)
                    mAdapter = RecommendIndexDelegateAdapter2(mLayoutManager)
                    mRecyclerView.adapter = mAdapter

                    // A banner counts as present when the banner list is non-empty or bdata is
                    // non-blank; this choice sets both the background colour and the header text
                    // style.
                    val isHasBanner = (recommend.banners?.isNotEmpty() == true) || !TextUtils.isEmpty(recommend.bdata)
                    mRefreshLayout.setBackgroundColor(
                        if (isHasBanner) ColorUtils2.getColor(R.color.bg_color_ff5593_dark_2e2d2d) else ColorUtils2.getColor(
                            R.color.bg_color_ffffff_dark_2e2d2d
                        )
                    )
                    mRefreshLayout.setHeadTvStyle(isHasBanner)
                    mRefreshLayout.completeRefreshWithToast(true)
                    // If this response carried its own favorRelated, the cache was just set to
                    // that value, so this only fills in a missing one.
                    mTempFavorRelated?.let {
                        recommend.favorRelated = it
                    }
                    val remindUpdate = recommend.xspRemindUpdate
                    (activity as? HanjuHomeActivity)?.redDotView?.setRemindUpdate(remindUpdate)
                }

                // The listener is registered again on every load because the adapter may have just
                // been replaced.
                mAdapter?.getRankListAdapter()?.setRankingTabListener(object : ItemClickListener<SeriesRankReg> {
                    override fun onItemClicked(rankingItem: SeriesRankReg?) {
                        rankingItem?.let { loadRankingTabData(it) }
                    }
                })

                mAdapter?.clearInlineErrorInfoAdapter()
                mAdapter?.setRecommendData(recommend)
                EventTracker.track(context, "index_recommend_get_count_402", recommend.ab400)
                if (!StringUtils.isEmpty(recommend.bdata)) {
                    EventTracker.track(context, "carp_own_bp_request")
                }
                // Example: page 1 returns more=1, so the next blocks page becomes 2. If page 2
                // then returns more=0, grid page 1 is loaded, and mIsRequesting stays true until
                // that request finishes.
                mBlocksHasMore = recommend.more == 1
                if (!mBlocksHasMore) {
                    loadRecommendMedias(true,1)
                } else {
                    mBlocksNextPage = pageNum + 1
                    mIsRequesting = false
                    mRefreshLayout.completeRefreshWithToast(true)
                    mAdapter?.setLoadMoeState(if (mBlocksHasMore) 0 else 2)
                }
            } catch (e: Exception) {
                mIsRequesting = false
                mAdapter?.setLoadMoeState(1)
                // Cancellation is rethrown so that cancelling the scope in onDestroy ends the
                // coroutine without a toast or an error view; the paging state has already been
                // reset above.
                if (e is CancellationException) {
                    throw e
                } else {
                    mRefreshLayout.completeRefreshWithToast(false)
                    handleRequestError(e)
                }
            }
        }
    }

    /**
     * isFirstPage is passed on to the adapter together with the medias, and the grid page counter
     * advances from the pageNum that was requested.
     */
    private fun loadRecommendMedias(isFirstPage: Boolean, pageNum: Int) {
        mMainScope?.launch(Dispatchers.Main) {
            val api = ServiceFactory.create(RecommendBlocksApi::class.java)
            val response = RequestExecutor.execute {
                api.getRecommendMedias(pageNum)
            }
            val recommendMedias = BeanDecoder.decode(response, SvrRecommendMedias::class.java)
            if (recommendMedias == null || recommendMedias.rescode != 0) {
                mIsRequesting = false
                mRefreshLayout.completeRefreshWithToast(false)
                mAdapter?.setLoadMoeState(1)
                return@launch
            }
            mAdapter?.setRecommendMedias(recommendMedias.medias, isFirstPage)
            // Example: a response for page 3 with more=1 sets the next page to 4 and the load-more
            // state to 0; with more=0 the state becomes 2 and paging stops.
            mStaggeredGridHasMore = recommendMedias.more == 1
            mIsRequesting = false
            mStaggeredGridNextPage = pageNum + 1
            mRefreshLayout.completeRefreshWithToast(true)
            mAdapter?.setLoadMoeState(if (mStaggeredGridHasMore) 0 else 2)
        }
    }

    /**
     * Same first-page reload as initData, plus a tracking event; called from pull-to-refresh.
     */
    private fun refreshData() {
        loadRecommendBlocksData(true,1)
        EventTracker.track(context, "carp_bp_init")
        AppPref.put("index_last_request_time", System.currentTimeMillis())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a context nothing is wired up and no data is loaded.
        val cxt = context ?: return
        mLayoutManager = VirtualLayoutManager(cxt)
        mAdapter = RecommendIndexDelegateAdapter2(mLayoutManager)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setBottomWatcher(this)
        RecyclerViewUtils.setup(mRecyclerView)

        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout, content: View, header: View
            ): Boolean {
                // A pull starts a refresh only when the list is scrolled to its top and
                // RecommendFragment.mIsExpand is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && RecommendFragment.mIsExpand
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                EventTracker.track(context, "hot_pull_count")
                refreshData()
            }
        })

        initData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so they are laid out again for the new configuration.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the scope already exists when onActivityCreated starts loading.
        mMainScope = MainScope()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_recommend_index, container, false)
        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every in-flight load; its coroutines must not touch the views after this point.
        mMainScope?.cancel()
    }

    /**
     * Fires when the visible position is within five items of the end. Example: with 40 items,
     * positions 35 and above trigger it. With 0 items, any position does. Block pages take
     * priority over grid pages.
     */
    override fun onItemPosChanged(curPos: Int) {
        if (!mIsRequesting && (mBlocksHasMore || mStaggeredGridHasMore)
            && curPos >= (mAdapter?.getItemCount() ?: 0) - 5
        ) {
            mIsRequesting = true
            if (mBlocksHasMore) {
                loadRecommendBlocksData(false,mBlocksNextPage)
            } else {
                loadRecommendMedias(false,mStaggeredGridNextPage)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes each item's collect state and the followed-series data, since these may have
        // changed while the user was on another screen.
        mAdapter?.getWillPlayAdapterList()?.let {
            for (adapter in it) {
                adapter.updateSeriesCollectState()
            }
        }
        mAdapter?.refreshFollowSeriesData()

        // A stored value of 0 means no request has been recorded, so nothing reloads. Example:
        // last 1,000,000 and now 1,700,000 give a difference of 700,000, which exceeds 600,000, so
        // the first page is reloaded.
        val lastTime = AppPref.get("index_last_request_time", 0L)
        if (lastTime > 0) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTime > INDEX_EXPIRE_TIME_MILLIS) {
                loadRecommendBlocksData(true,1)
                AppPref.put("index_last_request_time", System.currentTimeMillis())
            }
        }
    }

    companion object {
        /**
         * 10 × 60 × 1000 = 600,000 ms.
         */
        private const val INDEX_EXPIRE_TIME_MILLIS = 10 * 60 * 1000L // 10分钟
    }
}
