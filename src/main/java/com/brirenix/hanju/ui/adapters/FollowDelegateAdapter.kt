/*
 * Stacks three child adapters into one list driven by a VirtualLayoutManager: followed users
 * first, then recommended users, then the limit row, in the order addAdapter registers them.
 * clearData empties all three sections.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.source.RecommendSourceProvider

class FollowDelegateAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager) {

    val mFollowUserAdapter: FollowOrFansUserAdapter
    val mRecommendUserAdapter: RecommendUserAdapter
    val mLimitAdapter: FollowOrFansLimitAdapter

    init {
        mFollowUserAdapter = FollowOrFansUserAdapter()
        mRecommendUserAdapter = RecommendUserAdapter(RecommendSourceProvider.instance.get())
        mLimitAdapter = FollowOrFansLimitAdapter()

        addAdapter(mFollowUserAdapter)
        addAdapter(mRecommendUserAdapter)
        addAdapter(mLimitAdapter)
    }

    /**
     * Each child gets an empty list or false but stays registered, so new data can be set later
     * without adding adapters again.
     */
    fun clearData() {
        mFollowUserAdapter.setPageItems(ArrayList<SvrFollowUser?>())
        mRecommendUserAdapter.setRecommendUsers(ArrayList())
        mLimitAdapter.setLimit(false)
    }
}
