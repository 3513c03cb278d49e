/*
 * Stacks three sections in one delegate adapter: a recommended-user list, a followed-users header,
 * and the inherited video list below them. getTopAdapterCount reports the combined item count of
 * the two top sections. setAuthorVideos decides which top section is visible from each follow
 * page, and mShowRecommend, kept across calls, stops the recommended users from being filled again
 * on later pages until followed users appear. Follow-state results go to the recommendation list
 * first, then to the base handling.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.FollowVideoPageItem
import com.brirenix.hanju.ui.adapters.sub.HeaderFollowAdapter

class HotAuthorVideoDelegateAdapter(
        manager: VirtualLayoutManager,
        cid: Int,
        tabTitle: String)
    : BaseHotCategoryVideoDelegateAdapter(manager, cid, tabTitle) {

    /**
     * Set true whenever a page has no followed users, and back to false when a page brings
     * followed users.
     */
    private var mShowRecommend = false

    private val mRecommendAuthorAdapter = RecommendUserAdapter(null)
    private val mFollowAdapter = HeaderFollowAdapter()

    /**
     * The order of addAdapter calls is the display order, so both top sections sit above the
     * videos.
     */
    init {
        addAdapter(mRecommendAuthorAdapter)
        addAdapter(mFollowAdapter)
        addAdapter(mHotCategoryVideoAdapter)
    }

    override fun getTopAdapterCount(): Int {
        return mRecommendAuthorAdapter.itemCount + mFollowAdapter.itemCount
    }

    fun setAuthorVideos(pageItem: FollowVideoPageItem) {
        var videos = pageItem.data
        // Pages that are not follow pages, or that carry no data, leave both sections unchanged.
        if (!pageItem.isFollow || videos == null) {
            return
        }

        if (videos.users != null && videos.users!!.isNotEmpty()) {
            mFollowAdapter.setFollows(videos.users)
            mFollowAdapter.setShowState(true)
            mRecommendAuthorAdapter.setShowState(false)
            mRecommendAuthorAdapter.setShowTopCutLine(false)
            mShowRecommend = false
        } else {
            mFollowAdapter.setShowState(false)
            var recs = videos.recUsers
            // On the first page with no followed users and, say, 5 recUsers the list is shown; a
            // second such page skips this because mShowRecommend is already true.
            if (recs != null && recs.isNotEmpty() && !mShowRecommend) {
                mRecommendAuthorAdapter.setShowState(true)
                mRecommendAuthorAdapter.setShowTopCutLine(false)
                mRecommendAuthorAdapter.setRecommendUsers(recs!!)
            }
            mShowRecommend = true
        }
    }

    override fun updateFollowState(data: FollowUserResult) {
        mRecommendAuthorAdapter.updateFollowState(data)
        super.updateFollowState(data)
    }

    fun getRecommendAuthorAdapter(): RecommendUserAdapter {
        return mRecommendAuthorAdapter
    }
}
