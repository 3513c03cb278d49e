/*
 * Joins a header adapter and a star ranking list adapter into one vlayout DelegateAdapter over the
 * given layout manager, and exposes both so callers can feed each its own data.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class StarAdvanceRankDelegateAdapter(virtualLayoutManager: VirtualLayoutManager) : DelegateAdapter(virtualLayoutManager) {

    private val mHeaderAdapter = StarRiseRankHeadAdapter()
    private val mStarAdvanceRankListAdapter = StarAdvanceRankListAdapter()

    /**
     * The order of addAdapter sets the display order: the header section comes first and the list
     * follows it.
     */
    init {
        addAdapter(mHeaderAdapter)
        addAdapter(mStarAdvanceRankListAdapter)
    }

    fun getRankingHeadAdapter(): StarRiseRankHeadAdapter {
        return mHeaderAdapter
    }

    fun getRankingListAdapter(): StarAdvanceRankListAdapter {
        return mStarAdvanceRankListAdapter
    }
}
