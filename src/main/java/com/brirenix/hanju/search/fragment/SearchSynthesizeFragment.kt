/*
 * Shows the combined ("综合") tab of search results. A PageRequestAgent drives paging: each request
 * sets mPage and calls loadData. loadData calls HotSearchApi.search and decodes the reply into an
 * SvrSearchResult. On a refresh the whole result goes to the host callback and the delegate
 * adapter; every page is then handed back to the agent. A star-work click with a sid stores the
 * work in mClickWork and loads details through one of two view models, whose LiveData observers
 * open the series with that stored work. initPageAgent binds mAdapter's short-video adapter, so
 * initAdapter must run before it or a null adapter is bound.
 */
package com.brirenix.hanju.search.fragment

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.bean.ClickSource
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.adapter.SearchSynthesizeDelegateAdapter
import com.brirenix.hanju.search.adapter.StarWorksAdapter
import com.brirenix.hanju.search.helper.SearchRouter
import com.brirenix.hanju.jump.VideoJumpHelper
import com.ralmeza.common.base.stat.StatAgent
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 搜索结果页-综合
 */
class SearchSynthesizeFragment: BaseSearchResultFragment(), StarWorksAdapter.StarWorksClickedIf {

    /**
     * Null until initAdapter runs; every use is null-safe, so calls made before then do nothing.
     */
    private var mAdapter: SearchSynthesizeDelegateAdapter? = null
    private var mPageAgent: PageRequestAgent<HotVideoItem>? = null
    /**
     * Set only for works that have a sid, and read later by the view-model observers, so the
     * opened series is paired with the most recent such click.
     */
    private var mClickWork: Works? = null
    /**
     * Assigned in initViewModel; a star-work click with a sid before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHanjuDetailViewModel: HanjuDetailViewModel
    private lateinit var mHanjuSeriesViewModel: HanjuSeriesViewModel

    override fun getStarFollowFactoryName(): String = "SearchSynthesizeFragment"

    override fun getPageSource(): String {
        return "搜索_综合"
    }

    override fun syncSeriesCollectionState() {
        super.syncSeriesCollectionState()
        mAdapter?.syncSeriesCollectionState()
    }

    override fun updateStarFollowState() {
        super.updateStarFollowState()
        // Rebinds every star row so the follow buttons show the updated state.
        mAdapter?.starAdapter?.let {adapter ->
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    override fun initAdapter(manager: VirtualLayoutManager?) {
        super.initAdapter(manager)
        mAdapter = SearchSynthesizeDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        mAdapter?.starAdapter?.setStarFollowClickListener(this)
        mAdapter?.setSeriesViewClickListener(this)
        mAdapter?.shortVideoAdapter?.setShortVideoClickListener(this)
        mAdapter?.starWorksAdapter?.setWorkClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object: PageRequestAgent<HotVideoItem>() {
            // pageSize is ignored; a refresh forces page 1, otherwise the agent's page is stored
            // for loadData to read.
            override fun requestPage(pageSize: Int, page: Int, isRefresh: Boolean) {
                this@SearchSynthesizeFragment.mPage = if (isRefresh) 1 else page
                loadData(isRefresh)
            }
        }
        mPageAgent?.bindRecyclerView(mResultRV)
        mPageAgent?.bindAdapter(mAdapter?.shortVideoAdapter)
        mPageAgent?.setPreloadCount(3)
        // Starts the first load right away, using whatever mSearchWord and mSearchRefer hold at
        // this point.
        mPageAgent?.refresh()
    }

    override fun initViewModel() {
        super.initViewModel()
        mHanjuDetailViewModel = ViewModelProvider(this).get(HanjuDetailViewModel::class.java)
        mHanjuSeriesViewModel = ViewModelProvider(this).get(HanjuSeriesViewModel::class.java)

        // Both observers end in SearchRouter.openSeries; which one fires depends on the view model
        // chosen by the jump type in onStarWorksClicked.
        mHanjuSeriesViewModel.seriesInfoLiveData.observe(this, Observer { seriesInfo ->
            context?.let { ct ->
                SearchRouter.openSeries(ct, seriesInfo?.getDetail(), mClickWork)
            }
        })
        mHanjuDetailViewModel.detailData.observe(this, Observer { result ->
            context?.let { ct ->
                SearchRouter.openSeries(ct, result?.data, mClickWork)
            }
        })
    }

    override fun onSeriesViewMoreClick() {
        super.onSeriesViewMoreClick()
        mCallback?.onSwitchTab(2)
    }

    override fun onStarWorksClicked(pos: Int, works: Works) {
        works.apply {
            // A work without a sid is opened by its referUrl instead of loading details, and no
            // click event is sent.
            if (TextUtils.isEmpty(sid)) {
                context?.let {
                    SearchRouter.openUrl(it, referUrl)
                }
            } else {
                mClickWork = works
                val type = VideoJumpHelper.getJumpType()
                val clickSource = ClickSource("star_works")
                // The jump type decides whether the series view model or the detail view model
                // loads this sid.
                if (type == VideoJumpHelper.JUMP_TYPE_SERIES) {
                    mHanjuSeriesViewModel.loadDetail(sid, clickSource, -1, -1)
                } else {
                    mHanjuDetailViewModel.loadDetail(sid, clickSource)
                }
                // 埋点
                EventBuilder.create("search_result_click").apply {
                    put("source", mSource)
                    put("keyword", mSearchWord)
                    // For example, pos 3 gives "明星作品3".
                    put("index", "明星作品" + pos)
                    put("tab", "综合")
                    put("action_area", "点击相关作品")
                    send()
                }
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        StatAgent.onEvent(context, "search_result_tab_show", "综合")
    }

    private fun loadData(isRefresh: Boolean) {
        showLoadingOrErrorView(isRefresh, false)
        mMainScope?.launch(Dispatchers.Main) {
            val netResult = RequestExecutor.execute {
                ServiceFactory.create(HotSearchApi::class.java).search(mSearchWord,
                        mSearchRefer, 0, mPage)
            }
            val svrResult = BeanDecoder.decode(netResult, SvrSearchResult::class.java)
            // Success needs a decoded result with rescode 0. The error view is shown only for a
            // failed refresh, while any failure tells the agent and shows a retry toast.
            val success = svrResult != null && svrResult.rescode == 0
            showLoadingOrErrorView(false, isRefresh && !success)
            if (svrResult == null || !success) {
                mPageAgent?.onLoadFailed()
                ToastUtils2.show(R.string.try_again)
                return@launch
            }
            // Only a refresh scrolls to the top and replaces the adapter data; later pages reach
            // the list only through onPageLoaded.
            if (isRefresh) {
                mResultRV?.scrollToPosition(0)
                mCallback?.onResultCallback(svrResult)
                mAdapter?.setData(svrResult, mSearchWord, mSource)
                svrResult.videoAb?.apply {
                    EventTracker.ClickTracker.recordVideoAb(this.toInt())
                }
            }
            // Sums the three list sizes, with null lists counting as zero. For example, 2 stars, 1
            // series and 10 videos give 13. This runs on load-more pages too, so each non-empty
            // page sends its own received event.
            var itemCount = 0
            svrResult.starList?.apply {
                itemCount += size
            }
            svrResult.seriesList?.apply {
                itemCount += size
            }
            svrResult.videoList?.apply {
                itemCount += size
            }
            if(itemCount != 0) {
                SSDReturnSearchResult(itemCount)
            }
            mPageAgent?.onPageLoaded(getHotVideoItemPageItem(svrResult, isRefresh))
        }
    }

    /**
     * An empty word is ignored. Otherwise the stored word and refer are replaced and refresh
     * restarts from page 1.
     */
    fun doSearch(searchWord: String, searchRefer: String) {
        if (TextUtils.isEmpty(searchWord)) {
            return
        }
        mSearchWord = searchWord
        mSearchRefer = searchRefer
        mPageAgent?.refresh()
    }
    /**
     * Sends one received event carrying the result count, tagged with the current source, keyword
     * and this tab.
     */
    override fun SSDReturnSearchResult(resultCount: Int) {
        EventBuilder.create("search_result_received").apply {
            put("source", mSource)
            put("keyword", mSearchWord)
            put("tab", "综合")
            put("result_count", resultCount)
            send()
        }
    }

    /**
     * A missing adapter or layout manager turns the corresponding positions into -1 before they
     * are passed to the series adapter.
     */
    fun getVisibleSeriesList(): List<String>? {
        val seriesStartPos = mAdapter?.seriesStartPos ?: -1
        val firstPosition = mManager?.findFirstVisibleItemPosition() ?: -1
        val lastPosition = mManager?.findLastVisibleItemPosition() ?: -1
        return mAdapter?.seriesAdapter?.getVisibleSeriesList(seriesStartPos, firstPosition, lastPosition)
    }

    companion object {
        private const val NAME = "SearchSynthesizeFragment"
    }
}
