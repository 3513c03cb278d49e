/*
 * Builds the combined search result list from eight child adapters stacked in a virtual layout:
 * stars, the star "more" row, star works, a divider, series, the series "more" row, another
 * divider, and short videos. setData splits one search result among them, passes the source and
 * search word to the adapters that report clicks, and decides which dividers show. It then sends
 * one statistics event, but only when no series matched. Accessors expose the children to callers,
 * and seriesStartPos gives the adapter position where the series rows begin.
 */
package com.brirenix.hanju.search.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.ralmeza.common.base.stat.EventTracker
import org.litepal.LitePalApplication

class SearchSynthesizeDelegateAdapter(manager: VirtualLayoutManager?) : DelegateAdapter(manager) {

    private val mStarAdapter = SearchStarAdapter(0)
    private val mStarMoreAdapter = SearchStarMoreAdapter()
    private val mStarWorksAdapter = SearchStarWorksAdapter()
    private val mSeriesTopLineAdapter = SearchLineAdapter()
    private val mSeriesAdapter = SearchSeriesAdapter(0)
    private val mSeriesMoreAdapter = SearchSeriesMoreAdapter()
    private val mShortVideoTopLineAdapter = SearchLineAdapter()
    private val mShortVideoAdapter = SearchShortVideoAdapter(0)

    /**
     * Registration order sets the on-screen order of the sections; seriesStartPos relies on the
     * first four adapters staying in front of the series adapter.
     */
    init {
        addAdapter(mStarAdapter)
        addAdapter(mStarMoreAdapter)
        addAdapter(mStarWorksAdapter)
        addAdapter(mSeriesTopLineAdapter)
        addAdapter(mSeriesAdapter)
        addAdapter(mSeriesMoreAdapter)
        addAdapter(mShortVideoTopLineAdapter)
        addAdapter(mShortVideoAdapter)
    }

    fun setData(resultData: SvrSearchResult?, searchWord: String, source: String) {
        val starList = resultData?.starList
        val worksData = resultData?.works
        // A missing works block falls back to type 2.
        val workType = worksData?.type ?: 2
        val workList = worksData?.workList
        val seriesList = resultData?.seriesList
        val shortVideoList = resultData?.videoList

        mStarAdapter.setData(starList)
        mStarMoreAdapter.setData(starList)
        mStarAdapter.setSourceAndSearchWord(source, searchWord)
        mStarMoreAdapter.setSourceAndSearchWord(source, searchWord)
        mStarWorksAdapter.setSourceAndSearchWord(source, searchWord)
        mSeriesAdapter.setSourceAndSearchWord(source, searchWord)
        mSeriesMoreAdapter.setSourceAndSearchWord(source, searchWord)
        mShortVideoAdapter.setSourceAndSearchWord(source, searchWord)

        // The works section gets only the first star, or null when there are no stars.
        mStarWorksAdapter.setData(workList, workType, starList?.firstOrNull())
        // The series divider shows only when stars and series are both present; for example, 2
        // stars and 0 series hide it.
        mSeriesTopLineAdapter.setShow(!starList.isNullOrEmpty() && !seriesList.isNullOrEmpty())
        mSeriesAdapter.setData(seriesList)
        mSeriesMoreAdapter.setData(seriesList)
        // The video divider needs videos plus either stars or series above them, so a result with
        // only videos gets no divider.
        mShortVideoTopLineAdapter.setShow(!shortVideoList.isNullOrEmpty() && (!starList.isNullOrEmpty() || !seriesList.isNullOrEmpty()))

        onStatEvent(starList, seriesList, shortVideoList)
    }

    // Reports what the result holds only when no series matched.
    private fun onStatEvent(starList: ArrayList<SvrStar>?, seriesList: List<SeriesView2>?, shortVideoList: ArrayList<HotVideoItem>?) {
        if (!seriesList.isNullOrEmpty()) return

        val hasStar = !starList.isNullOrEmpty()
        val hasVideo = !shortVideoList.isNullOrEmpty()
        // The combined case is tested first; otherwise a result with both stars and videos would
        // be reported under the star-only branch.
        when {
            hasStar && hasVideo -> {
                EventTracker.track(LitePalApplication.getContext(), "search_result_no_series", "有明星和短视频")
            }

            hasStar -> {
                EventTracker.track(LitePalApplication.getContext(), "search_result_no_series", "仅有明星")
            }

            hasVideo -> {
                EventTracker.track(LitePalApplication.getContext(), "search_result_no_series", "仅有短视频")
            }

            else -> {
                EventTracker.track(LitePalApplication.getContext(), "search_result_no_series", "无任何结果")
            }
        }
    }

    fun setSeriesViewClickListener(listener: OnSearchResultClickListener?) {
        mSeriesAdapter.setSeriesViewClickListener(listener)
        mSeriesMoreAdapter.setSeriesViewClickListener(listener)
    }

    /**
     * Rebinds every series row without new data, so each row redraws its collection state.
     */
    fun syncSeriesCollectionState() {
        mSeriesAdapter.notifyItemRangeChanged(0, mSeriesAdapter.itemCount)
    }

    val starAdapter: SearchStarAdapter get() = mStarAdapter

    fun getStarMoreAdapter(): SearchStarMoreAdapter = mStarMoreAdapter

    val starWorksAdapter: SearchStarWorksAdapter get() = mStarWorksAdapter

    val seriesAdapter: SearchSeriesAdapter get() = mSeriesAdapter

    fun getSeriesMoreAdapter(): SearchSeriesMoreAdapter = mSeriesMoreAdapter

    val shortVideoAdapter: SearchShortVideoAdapter get() = mShortVideoAdapter

    /**
     * This is the sum of the rows above the series section; for example, counts of 3, 1, 0 and 1
     * put the first series row at position 5.
     */
    val seriesStartPos: Int get() {
        return (mStarAdapter.itemCount + mStarMoreAdapter.itemCount + mStarWorksAdapter.itemCount + mSeriesTopLineAdapter.itemCount)
    }
}
