/*
 * Runs a paged star search and shows the results in a recycler view. doSearch stores the word,
 * refer and source, passes source and word to the star adapter, then asks the page agent to
 * refresh. The agent calls back requestPage, which sets mPage and calls loadData. loadData fetches
 * an encrypted bean on the main scope and decodes it to SvrSearchResult. With rescode 0 it hands a
 * page item to the agent and sends a result-count event; otherwise it reports the failure to the
 * agent and shows a toast.
 */
package com.brirenix.hanju.search.fragment

import android.text.TextUtils
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.search.adapter.SearchStarDelegateAdapter
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Search star result fragment.
 */
class SearchStarResultFragment : BaseSearchResultFragment() {
    private var mAdapter: SearchStarDelegateAdapter? = null
    private var mPageAgent: PageRequestAgent<SvrStar>? = null

    override fun initAdapter(manager: VirtualLayoutManager?) {
        super.initAdapter(manager)
        mAdapter = SearchStarDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        mAdapter?.starAdapter?.setStarFollowClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object : PageRequestAgent<SvrStar>() {
            override fun requestPage(pageSize: Int, page: Int, refresh: Boolean) {
                // A refresh always restarts from page 1, whatever page the agent passes in.
                mPage = if (refresh) {
                    1
                } else {
                    page
                }
                loadData(refresh)
            }
        }
        mPageAgent?.bindRecyclerView(mResultRV)
        // This reads mAdapter, so initAdapter has to run first or the agent is bound to a null
        // adapter.
        mPageAgent?.bindAdapter(mAdapter?.starAdapter)
        mPageAgent?.pageSize = 3
    }

    private fun loadData(refresh: Boolean) {
        showLoadingOrErrorView(refresh, false)
        mMainScope?.launch(Dispatchers.Main) {
            val encryptedBean = RequestExecutor.execute<SvrEncryptedBaseBean> {
                val api = ServiceFactory.create(HotSearchApi::class.java)
                api.search(mSearchWord, mSearchRefer, 3, mPage)
            }
            val bean = BeanDecoder.decode(encryptedBean, SvrSearchResult::class.java)
            val success = bean != null && bean.rescode == 0
            // The error view is shown only when a refresh fails; a failed next-page load keeps the
            // current list and relies on onLoadFailed and the toast.
            showLoadingOrErrorView(false, refresh && !success)
            if (bean != null && bean.rescode == 0) {
                if (refresh) {
                    // A refresh jumps back to the top so the new first page is visible, and shows
                    // the empty view when starList is null or empty.
                    mResultRV?.scrollToPosition(0)
                    showEmptyView(bean.starList.isNullOrEmpty())
                }
                val item = getStarPageItem(bean, refresh)
                mPageAgent?.onPageLoaded(item)
                // The count sent is the size of this page's items, not a running total.
                SSDReturnSearchResult(item.items.size)
            } else {
                mPageAgent?.onLoadFailed()
                ToastUtils2.show(R.string.try_again)
            }
        }
    }

    override fun SSDReturnSearchResult(resultCount: Int) {
        EventBuilder.create("search_result_received")
                .put("source", mSource)
                .put("keyword", mSearchWord)
                .put("tab", "明星")
                .put("result_count", resultCount)
                .send()
    }

    fun doSearch(searchWord: String, searchRefer: String, source: String) {
        // An empty word returns early, so the previous search and its results stay in place.
        if (TextUtils.isEmpty(searchWord)) {
            return
        }
        mSearchWord = searchWord
        mSearchRefer = searchRefer
        mSource = source
        mAdapter?.starAdapter?.setSourceAndSearchWord(source, searchWord)
        mPageAgent?.refresh()
    }

    override fun retrySearch() {
        // Retry reuses the last stored word, refer and source; an empty stored word makes this a
        // no-op through the check in doSearch.
        doSearch(mSearchWord, mSearchRefer, mSource)
    }

    override fun updateStarFollowState() {
        super.updateStarFollowState()
        // Rebinds every star row so follow buttons match the new state; a missing adapter gives a
        // count of 0.
        mAdapter?.starAdapter?.notifyItemRangeChanged(0, mAdapter?.starAdapter?.itemCount ?: 0)
    }

    override fun getPageSource(): String {
        return "搜索_明星"
    }

    override fun getStarFollowFactoryName(): String {
        return NAME
    }

    companion object {
        private const val NAME = "SearchStarResultFragment"
    }
}
