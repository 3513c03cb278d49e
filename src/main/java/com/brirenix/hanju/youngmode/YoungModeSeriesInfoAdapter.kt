/*
 * Builds a series detail list by stacking four sub-adapters in one DelegateAdapter: an
 * introduction block, an episode play list and two horizontal video rows, each row given its own
 * title string. Callers use the getters to reach each sub-adapter and feed it data.
 */
package com.brirenix.hanju.youngmode

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.ui.adapters.SeriesHorizontalVideoAdapter
import com.brirenix.hanju.ui.adapters.SeriesPlayAdapter

class YoungModeSeriesInfoAdapter(manager: VirtualLayoutManager): DelegateAdapter(manager) {

    private val mIntroduceAdapter: YoungModeSeriesIntroduceAdapter = YoungModeSeriesIntroduceAdapter()
    private val mSeriesPlayAdapter: SeriesPlayAdapter = SeriesPlayAdapter()
    private val mForecastAdapter: SeriesHorizontalVideoAdapter = SeriesHorizontalVideoAdapter("官方预告")
    private val mTidbitsAdapter: SeriesHorizontalVideoAdapter = SeriesHorizontalVideoAdapter("幕后花絮")

    fun getIntroduceAdapter(): YoungModeSeriesIntroduceAdapter = mIntroduceAdapter

    fun getSeriesPlayAdapter(): SeriesPlayAdapter = mSeriesPlayAdapter

    fun getForecastAdapter(): SeriesHorizontalVideoAdapter = mForecastAdapter

    fun getTidbitsAdapter(): SeriesHorizontalVideoAdapter = mTidbitsAdapter

    /**
     * The order of addAdapter calls sets the top-to-bottom order of the sections on screen, so
     * reordering these lines reorders the page.
     */
    init {
        addAdapter(mIntroduceAdapter)
        addAdapter(mSeriesPlayAdapter)
        addAdapter(mForecastAdapter)
        addAdapter(mTidbitsAdapter)
    }

}
