package com.brirenix.hanju.search.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * The 影视 tab of the search results: the whole list of matching series.
 */
class SearchTelevisionDelegateAdapter(manager: VirtualLayoutManager?) : DelegateAdapter(manager) {

    /**
     * This is the tab's only section. Callers reach it through getSeriesAdapter.
     */
    private val mSeriesAdapter = SearchSeriesAdapter(2)

    init {
        addAdapter(mSeriesAdapter)
    }

    fun getSeriesAdapter(): SearchSeriesAdapter = mSeriesAdapter

    /**
     * Redraws the rows, whose 追剧 buttons read the collection state as they are bound.
     */
    fun syncSeriesCollectionState() {
        mSeriesAdapter.notifyDataSetChanged()
    }
}
