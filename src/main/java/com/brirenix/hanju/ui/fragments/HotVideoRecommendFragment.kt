/*
 * Loads hot recommended videos for the category and page held by the parent fragment, and reports
 * impressions. A response counts as good only when it is non-null and its rescode is 0. A good
 * response goes to the parent's result handling; otherwise the refresh layout, the page agent and
 * the adapter are each told that the load failed.
 */
package com.brirenix.hanju.ui.fragments

import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HotTabApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 热门推荐页面的Fragment.
 */
class HotVideoRecommendFragment : HotCategoryVideoFragment() {

    /**
     * Fetches one page for mCid at mPage on the dispatcher from Dispatchers.Main.
     */
    override fun loadRecommendVideo(isRefresh: Boolean) {
        // Nothing is requested when mMainScope is null.
        mMainScope?.apply {
            launch(Dispatchers.Main) {
                RequestExecutor.getVideoData {
                    ServiceFactory.create(HotTabApi::class.java).getRecommendHotVideo(mCid, mPage)
                }.let { it: SvrRecommendHotVideo? ->
                    if (null != it && it.rescode == 0) {
                        if (isRefresh) {
                            // The update hint is shown only on a refresh, before the result is
                            // handled.
                            showHotVideoUpdateHint()
                        }
                        handleResult(it, isRefresh)
                        // Set only after a good result, so a failed load keeps the previous time.
                        mDataRefreshTime = System.currentTimeMillis()
                    } else {
                        mRefreshLayout?.completeRefreshWithToast(false)
                        mPageAgent.onLoadFailed()
                        mAdapter?.setLoadMoeState(1)
                    }
                }
            }
        }
    }

    override fun onImpression(item: HotVideoItem?) {
        super.onImpression(item)
        // Reports after the parent's own handling and tags the report with this page's source.
        ImpressionReporter.getInstance()
            .report(item, getPageSource())
    }

}
