/*
 * Builds one vlayout DelegateAdapter that stacks four sub-adapters into a single list, in the
 * order they are added. Callers reach three of them through the getters; the title row is not
 * exposed.
 */
package com.brirenix.hanju.search.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter
import com.bsy.hz.R

class SearchEmptyDelegateAdapter(manager: VirtualLayoutManager) : DelegateAdapter(manager) {

    private val mEmptyAdapter: SearchEmptyAdapter
    private val mSearchRecommendSeriesAdapter: SearchRecommendSeriesAdapter
    private val mRecommendVideoTitleAdapter: BlandAdapter
    private val mSearchRecommendVideoAdapter: RecommendGreatShortVideoAdapter

    /**
     * addAdapter appends each section after the previous one, so the order of these calls sets the
     * order on screen. Moving a call reorders the list.
     */
    init {
        mEmptyAdapter = SearchEmptyAdapter()
        addAdapter(mEmptyAdapter)

        mSearchRecommendSeriesAdapter = SearchRecommendSeriesAdapter()
        addAdapter(mSearchRecommendSeriesAdapter)

        // This row has no getter, so nothing outside this class can reach it after construction.
        mRecommendVideoTitleAdapter = BlandAdapter(R.layout.search_recommend_video_title_layout)
        addAdapter(mRecommendVideoTitleAdapter)

        mSearchRecommendVideoAdapter = RecommendGreatShortVideoAdapter()
        addAdapter(mSearchRecommendVideoAdapter)
    }

    /**
     * Each getter returns the same instance that was added here, so data given to it shows up in
     * this list.
     */
    fun getTopEmptyAdapter(): SearchEmptyAdapter {
        return mEmptyAdapter
    }

    fun getRecommendSeriesAdapter(): SearchRecommendSeriesAdapter {
        return mSearchRecommendSeriesAdapter
    }

    fun getRecommendVideoAdapter(): RecommendGreatShortVideoAdapter{
        return mSearchRecommendVideoAdapter
    }
}
