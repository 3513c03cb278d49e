/*
 * Shows a paged recommendation feed in a RecyclerView laid out by a VLayout VirtualLayoutManager
 * and fed by one delegate adapter. Data loads in two phases on the same adapter: block pages from
 * getRecommendHanju first, then, once blocks report no more, series pages from getRecommendSeries.
 * Loads start on first visibility, on pull-to-refresh, on becoming visible again more than 30
 * minutes after being hidden, and on scrolling near the end, where mIsRequesting keeps page loads
 * from overlapping. All requests run as coroutines on a MainScope created in onCreate and
 * cancelled in onDestroy.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.parse.SvrRecommendHanju
import com.brirenix.hanju.model2.data.parse.SvrRecommendSeries
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HanjuApi
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHanjuDelegateAdapter2
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecommendHanjuFragment2 : LazyLoadFragment(), PosWatcherRecyclerView.BottomWatcher {

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mHanjuRV: PosWatcherRecyclerView

    private lateinit var mAdapter: RecommendHanjuDelegateAdapter2

    /**
     * Set on the first onVisible so the initial load happens once; later visibility changes go
     * through the timed auto-refresh instead.
     */
    private var mInitData = false
    /**
     * Created in onCreate; every launch uses ?. so nothing runs if the scope is null.
     */
    private var mMainScope: CoroutineScope? = null

    /**
     * Despite the name, this holds the time the fragment was hidden, and 0 means no auto-refresh
     * is pending.
     */
    private var mLastRequestTime = 0L
    /**
     * Set to true only by onItemPosChanged and cleared when a page load finishes or fails;
     * refreshes do not set it.
     */
    private var mIsRequesting = false

    /**
     * Next block page to request; it moves forward only after a successful page.
     */
    private var mBlocksNextPage = 1
    private var mBlocksHasMore = false

    private var mSeriesNextPage = 1
    private var mSeriesHasMore = false

    private var mManager: VirtualLayoutManager? = null     //使用VLayout的布局管理器

    override fun onInvisible() {
        super.onInvisible()
        mLastRequestTime = System.currentTimeMillis()
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            loadBlocksData(true, 1)
        } else {
            val curTime = System.currentTimeMillis()
            // Example: hidden at T and shown at T plus 31 minutes gives 1,860,000 ms, which is
            // more than 1,800,000, so it refreshes. The time is then reset to 0, so another
            // refresh needs a new hide first.
            if (curTime - mLastRequestTime > AUTO_REFRESH_TIME && mLastRequestTime > 0) {
                mLastRequestTime = 0
                loadBlocksData(true, 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks each adapter in the adapter's willPlayAdapterList to update its series collect
        // state when the fragment comes back to the foreground.
        val listAdapters = mAdapter.willPlayAdapterList
        listAdapters.forEach { it.updateSeriesCollectState() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMainScope = MainScope()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recommend_hanju2, container, false)
        mRefreshLayout = view.findViewById(R.id.hanju_refresh_layout)
        mHanjuRV = view.findViewById(R.id.hanju_rv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item after a configuration change; mAdapter must already be set by
        // initView.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
    }

    /**
     * 刷新页面
     */
    private fun initListener() {
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadBlocksData(true, 1)
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Pull-down is allowed only when the content is at its top and
                // RecommendFragment.mIsExpand is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)&& RecommendFragment.mIsExpand
            }
        })
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        RecyclerViewUtils.initRecyclerView(mHanjuRV)
        // With no context the manager stays null and null is passed on to the adapter.
        mManager = context?.let { VirtualLayoutManager(it) }
        mHanjuRV.layoutManager = mManager

        //用一个代理Adapter把各个Adapter合并在一起
        mAdapter = RecommendHanjuDelegateAdapter2(mManager)
        mHanjuRV.adapter = mAdapter

        mHanjuRV.setBottomWatcher(this)
    }

    override fun onItemPosChanged(position: Int) {
        if (!mIsRequesting) {
            if (mBlocksHasMore || mSeriesHasMore) {
                // With 40 items, reaching position 34 triggers the next page. Blocks are loaded
                // before series while both report more.
                if (position >= mAdapter.itemCount - 6) {
                    mIsRequesting = true
                    if (mBlocksHasMore) {
                        loadBlocksData(false, mBlocksNextPage)
                    } else {
                        loadSeriesData(false, mSeriesNextPage)
                    }
                }
            }
        }
    }

    /**
     * 加载推荐页数据
     */
    private fun loadBlocksData(isRefresh: Boolean, reqPage: Int) {

        mMainScope?.launch(Dispatchers.Main) {
            val hanjuApi = ServiceFactory.create(HanjuApi::class.java)
            val bean = RequestExecutor.execute {
                hanjuApi.getRecommendHanju(reqPage)
            }
            val hanjuRecommendInfo = BeanDecoder.decode(bean, SvrRecommendHanju::class.java)
            // A null decode result fails this check too and goes to the failure branch.
            if (hanjuRecommendInfo?.rescode == 0) {
                if (isRefresh) {
                    mHanjuRV.scrollToPosition(0)
                    // The old adapter is reset and then replaced, so headers and style adapters
                    // are rebuilt from page 1 rather than appended.
                    mAdapter.resetData()
                    // 刷新时重建mAdapter
                    mAdapter = RecommendHanjuDelegateAdapter2(mManager)

                    mHanjuRV.adapter = mAdapter

                    mAdapter.setHeaderShowState(hanjuRecommendInfo)

                    mRefreshLayout.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_ff5593_dark_232326))
                    mRefreshLayout.setHeadTvStyle(true)

                    // The listener is registered again because the new adapter has a new
                    // rankingListAdapter.
                    mAdapter.rankingListAdapter.setRankingTabListener(object : ItemClickListener<SeriesRankReg> {
                        override fun onItemClicked(entity: SeriesRankReg) {
                            loadRankingTabData(entity)
                        }
                    })
                }
                // Runs on both refresh and load-more, adding the adapters for this page's styles.
                mAdapter.createAdapterByStyles(hanjuRecommendInfo)

                mBlocksHasMore = hanjuRecommendInfo.more == 1
                if (!mBlocksHasMore) {
                    // When blocks run out, series page 1 is chained in as a refresh.
                    // mIsRequesting, the refresh indicator and the load-more state are left for
                    // loadSeriesData to settle.
                    loadSeriesData(true,1)
                } else {
                    mIsRequesting = false
                    mBlocksNextPage = reqPage + 1
                    mRefreshLayout.completeRefreshWithToast(true)
                    // In this branch mBlocksHasMore is true, so state 0 is passed.
                    mAdapter.setLoadMoeState(if (mBlocksHasMore) 0 else 2)
                }
            } else {
                // The next page number is unchanged, so a later scroll asks for the same page
                // again.
                mIsRequesting = false
                mRefreshLayout.completeRefreshWithToast(false)
                mAdapter.setLoadMoeState(1)
            }
        }
    }

    /**
     * 加载排名列表
     */
    private fun loadRankingTabData(rankingItem : SeriesRankReg) {
        // Requests the tab's type and page. Only a successful response changes the list; failures
        // leave it as it was.
        mMainScope?.launch(Dispatchers.Main) {
            val bean = RequestExecutor.execute {
                val hanjuApi = ServiceFactory.create(HanjuApi::class.java)
                hanjuApi.getSeriesRank(rankingItem.type, rankingItem.page, null)
            }

            val decode = BeanDecoder.decode(bean, SvrSeriesRank::class.java)
            if(decode?.rescode == 0){
                // mAdapter is read when the response arrives, so the list goes to whatever adapter
                // is current at that moment.
                mAdapter.rankingListAdapter.setRankingList(decode.seriesList)
            }
        }
    }

    /**
     * 加载推荐页数据
     */
    private fun loadSeriesData(isRefresh: Boolean, reqPage: Int) {

        mMainScope?.launch(Dispatchers.Main) {
            val hanjuApi = ServiceFactory.create(HanjuApi::class.java)
            val bean = RequestExecutor.execute {
                hanjuApi.getRecommendSeries(reqPage)
            }
            val seriesRecommendInfo = BeanDecoder.decode(bean, SvrRecommendSeries::class.java)
            if (seriesRecommendInfo?.rescode == 0) {
                val finalSeriesList = filterSeriesForPlayOnPage(seriesRecommendInfo.seriesList)
                // isRefresh is true for the first series page chained after the last block page,
                // and false for later scroll loads.
                mAdapter.setRecommendSeriesData(finalSeriesList,isRefresh)
                // more == 1 means another series page exists; any other value ends paging, and
                // load-more state 2 is shown.
                mSeriesHasMore = seriesRecommendInfo.more == 1
                mIsRequesting = false
                mSeriesNextPage = reqPage + 1
                mRefreshLayout.completeRefreshWithToast(true)
                mAdapter.setLoadMoeState(if (mSeriesHasMore) 0 else 2)
            } else {
                mIsRequesting = false
                mRefreshLayout.completeRefreshWithToast(false)
                mAdapter.setLoadMoeState(1)
            }
        }
    }

    private fun filterSeriesForPlayOnPage(mSeriesList: ArrayList<SeriesView2>?): ArrayList<SeriesView2>? {
        // For non-VIP users, or a null or empty list, the same list instance is returned
        // unchanged.
        if (!VipUtil.isVip() || mSeriesList.isNullOrEmpty()) {
            return mSeriesList
        }
        val finalSeriesList = ArrayList<SeriesView2>()
        // For VIP users, every series whose name equals the fixed string is dropped; the others
        // keep their order.
        mSeriesList.forEach { series ->
            if (!TextUtils.equals("致郁生日", series.name)) {
                finalSeriesList.add(series)
            }
        }
        return finalSeriesList
    }

    /**
     * Reads the companion list shared by all instances, in insertion order, and maps a null name
     * to an empty string.
     */
    fun getVisibleSeriesNameList(): List<String> {
        val list = ArrayList<String>()
        for (series in mScreenShotSeriesList) {
            list.add(series.name ?: "")
        }
        return list
    }

    companion object {

        /**
         * Lives as long as the class does and is shared by every fragment instance; callers add
         * and remove entries through the two functions below.
         */
        private val mScreenShotSeriesList = ArrayList<SeriesView2>()

        fun addScreenShotSeries(seriesView: SeriesView2) {
            mScreenShotSeriesList.add(seriesView)
        }

        fun removeScreenShotSeries(seriesView: SeriesView2) {
            // Removes only the first entry equal to the argument; duplicates added earlier stay in
            // the list.
            mScreenShotSeriesList.remove(seriesView)
        }

        /**
         * 30 minutes in milliseconds, which is 1,800,000.
         */
        private const val AUTO_REFRESH_TIME = 30 * 60 * 1000L
    }

}
