/*
 * Shows the series (影视) tab of the search results and loads it page by page from the hot-search
 * service. The page agent made in initPageAgent asks for pages and calls loadData. loadData
 * fetches and decodes the result on the main scope, updates the loading, error and empty views,
 * then hands the page to the agent, which fills the series adapter. onVisible runs the first
 * refresh only once, until resetWordAndRefer clears the list and allows the next one.
 */
package com.brirenix.hanju.search.fragment

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.search.adapter.SearchTelevisionDelegateAdapter
import com.brirenix.hanju.report.event.EventBuilder
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 搜索结果页 - 影视界面
 */
class SearchTelevisionFragment: BaseSearchResultFragment() {

    private var mPageAgent: PageRequestAgent<SeriesView2>? = null
    private var mAdapter: SearchTelevisionDelegateAdapter? = null

    /**
     * Makes onVisible load only the first time it runs after creation or after resetWordAndRefer.
     */
    private var mInitData = false

    private fun loadData(isRefresh: Boolean) {
        // A refresh shows the full loading view; loading a later page shows neither view.
        showLoadingOrErrorView(showLoading = isRefresh, showError = false)
        mMainScope?.launch(Dispatchers.Main) {
            val svrEncryptedBaseBean: SvrEncryptedBaseBean? = RequestExecutor.execute {
                ServiceFactory.create(HotSearchApi::class.java).getSeriesHotSearch(mSearchWord, mSearchRefer, 2, mPage)
            }
            val svrBaseBean = BeanDecoder.decodeSecretBeanClass(svrEncryptedBaseBean, SvrSearchResult::class.java)
            // A null decoded bean counts as failure, as does any rescode other than 0.
            val success = svrBaseBean != null && svrBaseBean.rescode == 0
            // The error view shows only for a failed refresh; a failed later page only gets the
            // toast below.
            showLoadingOrErrorView(showLoading = false, showError = !success && isRefresh)

            if (svrBaseBean == null || !success) {
                // The agent is told the page failed, and the method returns before any items are
                // added.
                mPageAgent?.onLoadFailed()
                ToastUtils2.show(R.string.try_again)
                return@launch
            }
            // Only a refresh goes back to the top and sets the empty view, shown when seriesList
            // is null or empty.
            if (isRefresh) {
                mResultRV?.scrollToPosition(0)
                showEmptyView(svrBaseBean.seriesList.isNullOrEmpty())
            }
            val pageItem = getSeriesPageItem(svrBaseBean, isRefresh)
            mPageAgent?.onPageLoaded(pageItem)
            // The event reports the number of items in the page just built, not the running total.
            SSDReturnSearchResult(pageItem.getItems().size)
        }
    }

    override fun SSDReturnSearchResult(resultCount: Int) {
        val event = EventBuilder.create("search_result_received")
        event.put("source", mSource)
        event.put("keyword", mSearchWord)
        event.put("tab", "影视")
        event.put("result_count", resultCount)
        event.send()
    }

    fun getVisibleSeriesList(): List<String>? {
        // If the manager is null, both positions fall back to -1.
        val first = mManager?.findFirstVisibleItemPosition() ?: -1
        val last = mManager?.findLastVisibleItemPosition() ?: -1
        return mAdapter?.getSeriesAdapter()?.getVisibleSeriesList(0, first, last)
    }

    override fun initAdapter(manager: VirtualLayoutManager?)  {
        super.initAdapter(manager)
        mAdapter = SearchTelevisionDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        mAdapter?.getSeriesAdapter()?.setSeriesViewClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object : PageRequestAgent<SeriesView2>(){
            override fun requestPage(index: Int, page: Int, isRefresh: Boolean) {
                // A refresh always asks for page 1; otherwise the page number comes from the
                // agent.
                mPage = if(isRefresh) 1 else page
                loadData(isRefresh = isRefresh)
            }
        }
        mPageAgent?.bindRecyclerView(mResultRV)
        mPageAgent?.bindAdapter(mAdapter?.getSeriesAdapter())
        mPageAgent?.setSmallPageSize(3)
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            mAdapter?.getSeriesAdapter()?.setSourceAndSearchWord(mSource, mSearchWord)
            mPageAgent?.refresh()
        }
        EventTracker.track(context,"search_result_tab_show", "影视")
    }

    fun resetWordAndRefer(searchWord: String, searchRefer: String) {
        showEmptyView(false)
        mAdapter?.getSeriesAdapter()?.setPageItems(ArrayList())
        // The new word is not fetched here; it loads the next time onVisible runs.
        mInitData = false
        this@SearchTelevisionFragment.mSearchWord = searchWord
        this@SearchTelevisionFragment.mSearchRefer = searchRefer
    }

    override fun syncSeriesCollectionState() {
        super.syncSeriesCollectionState()
        mAdapter?.syncSeriesCollectionState()
    }

    override fun getPageSource() : String{
        return "搜索_影视"
    }

}
