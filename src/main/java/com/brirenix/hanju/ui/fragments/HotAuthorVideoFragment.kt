package com.brirenix.hanju.ui.fragments

import androidx.lifecycle.Observer
import com.brirenix.hanju.ui.adapters.HotAuthorVideoDelegateAdapter
import com.brirenix.hanju.ui.widgets.ScrollerCenterVirtualLayoutManager

/**
 * The 关注 column of the hot page: the videos of the authors the user follows, with the followed
 * authors (or, when there are none, recommended ones) above them (/api/follow/videos).
 */
class HotAuthorVideoFragment : HotCategoryVideoFragment() {

    override fun initAdapter(manager: ScrollerCenterVirtualLayoutManager) {
        mAdapter = HotAuthorVideoDelegateAdapter(manager, mCid, mTabTitle)
    }

    override fun initViewModel() {
        super.initViewModel()
        mFollowUserViewModel.mFollowVideoPageItemLiveData.observe(viewLifecycleOwner, Observer { pageItem ->
            if (pageItem == null) {
                mRefreshLayout?.completeRefreshWithToast(false)
                mPageAgent.onLoadFailed()
                mAdapter?.setLoadMoeState(1)
                return@Observer
            }
            mRefreshLayout?.completeRefresh(true)
            (mAdapter as? HotAuthorVideoDelegateAdapter)?.setAuthorVideos(pageItem)
            // Stamped with the page set in requestData, so the agent receives the page it asked
            // for.
            pageItem.page = mPage
            mPageAgent.onPageLoaded(pageItem)
        })
    }

    override fun loadRecommendVideo(isRefresh: Boolean) {
        // Later pages go on after the videos already shown.
        val offset = if (isRefresh) null else mAdapter?.getHotCategoryVideoAdapter()?.itemCount
        // On refresh the offset is null, so the list starts from the top. Example: 20 videos shown
        // gives offset 20.
        mFollowUserViewModel.getFollowAndVideo(null, null, null, offset, isRefresh)
    }
}
