/*
 * Assembles a ranking screen from a StarRankingHeadAdapter header section and a
 * StarSoarRankListAdapter list section, with getters so callers can feed each section its data.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class StarSoarRankDelegateAdapter(virtualLayoutManager: VirtualLayoutManager) : DelegateAdapter(virtualLayoutManager) {

    private val mHeaderAdapter  = StarRankingHeadAdapter()
    private val mStarSoarRankListAdapter = StarSoarRankListAdapter()

    /**
     * Registration order sets display order, so the header appears above the list.
     */
    init {
        addAdapter(mHeaderAdapter)
        addAdapter(mStarSoarRankListAdapter)
    }

    fun getRankingHeadAdapter():StarRankingHeadAdapter {
        return mHeaderAdapter
    }

    fun getRankingListAdapter() : StarSoarRankListAdapter {
        return mStarSoarRankListAdapter
    }

}
