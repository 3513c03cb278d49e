/*
 * Combines a rising-rank header adapter and a rising-rank list adapter into one vlayout
 * DelegateAdapter, with getters exposing each part so callers can feed it data.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class StarRiseRankDelegateAdapter(virtualLayoutManager: VirtualLayoutManager)
    : DelegateAdapter(virtualLayoutManager){

    private val mHeaderAdapter = StarRiseRankHeadAdapter()
    private val mStarRiseRankListAdapter = StarRiseRankListAdapter()

    /**
     * The order of adding sets the screen order, so the header comes before the list.
     */
    init {
        addAdapter(mHeaderAdapter)
        addAdapter(mStarRiseRankListAdapter)
    }

    fun getRankingHeadAdapter(): StarRiseRankHeadAdapter = mHeaderAdapter

    fun getRankingListAdapter(): StarRiseRankListAdapter = mStarRiseRankListAdapter
}
