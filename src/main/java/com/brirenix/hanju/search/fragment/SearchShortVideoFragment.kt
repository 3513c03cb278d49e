/*
 * Shows the short-video tab of search results and loads it one page at a time. The first time the
 * tab becomes visible, it hands the source and search word to the adapter and refreshes the paging
 * agent. The agent's requestPage sets mPage and calls loadData. loadData fetches and decodes the
 * page in a main-scope coroutine, then reports back with onPageLoaded or onLoadFailed.
 * resetWordAndRefer clears the list and the loaded flag, so the next onVisible loads again with
 * the new word.
 */
package com.brirenix.hanju.search.fragment

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.ralmeza.common.base.stat.EventTracker
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tracker.EventTracker.ClickTracker
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.adapter.SearchShortVideoDelegateAdapter
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchShortVideoFragment : BaseSearchResultFragment() {

    private var mAdapter: SearchShortVideoDelegateAdapter? = null

    /**
     * Guards the one-time initial load in onVisible; resetWordAndRefer sets it back to false.
     */
    private var mInitData = false

    /**
     * 分页请求代理
     */
    private var mPageAgent: PageRequestAgent<HotVideoItem>? = null

    override fun initAdapter(manager: VirtualLayoutManager?) {
        super.initAdapter(manager)
        mAdapter = SearchShortVideoDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter

    }

    override fun initListener() {
        super.initListener()
        mAdapter?.shortVideoAdapter?.setShortVideoClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object : PageRequestAgent<HotVideoItem>() {
            override fun requestPage(pageSize: Int, pageNo: Int, refresh: Boolean) {
                // A refresh always restarts at page 1, otherwise the agent's pageNo is used;
                // pageSize is not passed to the request.
                mPage = if (refresh) 1 else pageNo
                loadData(refresh)
            }
        }
        // If mAdapter is still null here, the agent is bound to a null adapter, so initAdapter has
        // to have run first.
        mPageAgent?.bindRecyclerView(mResultRV)
        mPageAgent?.bindAdapter(mAdapter?.shortVideoAdapter)
        mPageAgent?.setPreloadCount(3)
    }

    override fun onVisible() {
        super.onVisible()
        // Later visibility changes only send the tracking event, without reloading.
        if (mInitData.not()) {
            mInitData = true
            mAdapter?.shortVideoAdapter?.setSourceAndSearchWord(mSource, mSearchWord)
            mPageAgent?.refresh()
        }
        EventTracker.track(context, "search_result_tab_show", "短视频")

    }

    override fun SSDReturnSearchResult(resultCount: Int) {
        val builder = EventBuilder.create("search_result_received")
        builder.put("source", mSource)
        builder.put("keyword", mSearchWord)
        builder.put("tab", "短视频")
        builder.put("result_count", resultCount)
        builder.send()
    }

    /**
     * Does not fetch anything itself; loading happens on the next onVisible because mInitData is
     * false.
     */
    fun resetWordAndRefer(searchWord: String, searchRefer: String) {
        showEmptyView(false)
        mAdapter?.shortVideoAdapter?.setPageItems(ArrayList())
        mInitData = false
        mSearchWord = searchWord
        mSearchRefer = searchRefer
    }

    private fun loadData(isRefresh: Boolean) {
        showLoadingOrErrorView(isRefresh, false)
        mMainScope?.launch(Dispatchers.Main) {
            val bean = RequestExecutor.execute {
                ServiceFactory.create(HotSearchApi::class.java)
                        .search(mSearchWord, mSearchRefer, 1, mPage)
            }
            val svrSearchResult = BeanDecoder.decode(bean, SvrSearchResult::class.java)
            // A null decode result counts as a failure just like a nonzero rescode.
            val success = svrSearchResult?.rescode == 0
            // The error view appears only for a failed refresh; a failed load-more only reaches
            // onLoadFailed and the toast.
            showLoadingOrErrorView(false, !success && isRefresh)
            if (svrSearchResult?.rescode == 0) {
                if (isRefresh) {
                    mResultRV?.scrollToPosition(0)
                    showEmptyView(svrSearchResult.videoList.isNullOrEmpty())
                    svrSearchResult.videoAb?.let {
                        ClickTracker.recordVideoAb(it)
                    }
                }
                val pageItem = getHotVideoItemPageItem(svrSearchResult, isRefresh)
                mPageAgent?.onPageLoaded(pageItem)
                // Reports the size of this page only; for example, a second page with 10 items
                // reports 10.
                SSDReturnSearchResult(pageItem.items.size)
                return@launch
            }

            mPageAgent?.onLoadFailed()
            ToastUtils2.show(R.string.try_again)
        }
    }

    override fun getPageSource(): String {
        return "搜索_短视频"
    }

}
