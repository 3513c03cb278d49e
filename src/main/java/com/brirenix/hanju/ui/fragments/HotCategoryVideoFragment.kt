/*
 * Fetches one page of a column's hot videos per request and hands it to the page agent.
 * requestData records the page number, then loadRecommendVideo runs the request on the main scope.
 * A successful result goes through handleResult, and any other result reports failure to the
 * refresh layout, the page agent and the adapter. Subclasses replace initAdapter and
 * loadRecommendVideo and reuse mPage, mMainScope and handleResult.
 */
package com.brirenix.hanju.ui.fragments

import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.ui.adapters.HotCategoryVideoDelegateAdapter
import com.brirenix.hanju.ui.fragments.base.BaseHotCategoryVideoFragment
import com.brirenix.hanju.ui.widgets.ScrollerCenterVirtualLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A category column of the hot page: the column's banners and sub-categories above its videos,
 * a page at a time (/api/hot/recommend with the column's cid).
 */
open class HotCategoryVideoFragment : BaseHotCategoryVideoFragment() {

    /**
     * Cancelled and set to null in onDestroy, so a load started after that does nothing, through
     * the safe call.
     */
    protected var mMainScope: CoroutineScope? = MainScope()
    /**
     * Set by requestData before each load and stamped on the page item, so the page agent can tell
     * which page arrived.
     */
    protected var mPage = 1

    override fun initAdapter(manager: ScrollerCenterVirtualLayoutManager) {
        mAdapter = HotCategoryVideoDelegateAdapter(manager, mCid, mTabTitle)
    }

    override fun requestData(page: Int, nextPage: Int, isRefresh: Boolean) {
        mPage = nextPage
        loadRecommendVideo(isRefresh)
    }

    protected open fun loadRecommendVideo(isRefresh: Boolean) {
        mMainScope?.launch(Dispatchers.Main) {
            val result = RequestExecutor.getVideoData {
                ServiceFactory.create(HotTabApi::class.java).getRecommendHotVideo(mCid, mPage)
            }
            // A null result or any non-zero rescode takes the failure path.
            if (result != null && result.rescode == 0) {
                handleResult(result, isRefresh)
            } else {
                mRefreshLayout?.completeRefreshWithToast(false)
                mPageAgent.onLoadFailed()
                mAdapter?.setLoadMoeState(1)
            }
        }
    }

    /** Shows a page: the first one also brings the column's banners and sub-categories. */
    protected fun handleResult(data: SvrRecommendHotVideo, isRefresh: Boolean) {
        // Only a refresh completes the pull-to-refresh and replaces the banners and
        // sub-categories; later pages leave them as they are.
        if (isRefresh) {
            mRefreshLayout?.completeRefresh(true)
            (mAdapter as? HotCategoryVideoDelegateAdapter)?.setBannerAndCateData(data)
        }
        // Copies the page-level danmu value onto each video before the page is handed on.
        data.videos?.forEach { it.danmu = data.danmu }
        mPageAgent.onPageLoaded(HotVideoPageItem().apply {
            setData(data)
            this.isRefresh = isRefresh
            page = mPage
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any request still running, so its result is never handled after the
        // fragment is destroyed.
        mMainScope?.cancel()
        mMainScope = null
    }
}
