/*
 * Groups the star ranking screen's header, ranking list and floating adapters into one
 * DelegateAdapter driven by the given VirtualLayoutManager. It exposes each adapter so callers can
 * feed it data.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class StarRankingDelegateAdaper(virtualLayoutManager: VirtualLayoutManager) : DelegateAdapter(virtualLayoutManager){

    private val mStarRankingHeaderAdapter: StarRankingHeadAdapter
    private val mStarRankingAdapter: StarRankingAdapter
    private val mStarRankingFloatingAdapter: StarRankingFloatingAdapter

    init {
        mStarRankingHeaderAdapter = StarRankingHeadAdapter()
        mStarRankingAdapter = StarRankingAdapter()
        mStarRankingFloatingAdapter = StarRankingFloatingAdapter()
        // Sections appear in the order they are added: header first, then the ranked rows, then
        // the floating adapter.
        addAdapter(mStarRankingHeaderAdapter)
        addAdapter(mStarRankingAdapter)
        addAdapter(mStarRankingFloatingAdapter)

    }

    fun getRankingHeadAdapter(): StarRankingHeadAdapter{
        return mStarRankingHeaderAdapter
    }

    fun getRankingAdapter(): StarRankingAdapter{
        return mStarRankingAdapter
    }

    fun getRankingFloatingAdapter(): StarRankingFloatingAdapter {
        return mStarRankingFloatingAdapter
    }
}
