/*
 * Builds a series detail screen as one vlayout DelegateAdapter that stacks child adapters, where
 * the order of addAdapter calls is the on-screen order from top to bottom. Six fixed sections are
 * added at construction. setRecVideoAlbums then appends one new adapter per recommended album,
 * followed by the personal-recommend title, personal-recommend list, dynamic and bottom stat
 * sections. setPersonalRecommendData fills the two personal-recommend children, and the getters
 * hand out the fixed children so callers can feed them data.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.bsy.hz.R

class SeriesInfoAdapter constructor(manager: VirtualLayoutManager) : DelegateAdapter(manager) {

    private val mIntroduceAdapter = SeriesIntroduceAdapter()
    private val mSeriesPlayAdapter = SeriesPlayAdapter()
    private val mLiveAndQxkAdapter = SeriesLiveAndQxkAdapter()
    private val mStarAdapter = SeriesDetailStarAdapter()
    private val mForecastAdapter = SeriesHorizontalVideoAdapter("官方预告")
    private val mTidbitsAdapter = SeriesHorizontalVideoAdapter("幕后花絮")
    private val mPersonalTitleAdapter = PersonalRecommendTitleAdapter()
    private val mPersonalRecommendAdapter = PersonalRecommendAdapter()
    private val mDynamicAdapter = SeriesDynamicAdapter()
    private val mBottomDisplayStatAdapter = SeriesBottomDisplayStatAdapter()

    /**
     * These six sections always sit above any album sections, because setRecVideoAlbums only
     * appends after them.
     */
    init {
        addAdapter(mIntroduceAdapter)
        addAdapter(mSeriesPlayAdapter)
        addAdapter(mLiveAndQxkAdapter)
        addAdapter(mStarAdapter)
        addAdapter(mForecastAdapter)
        addAdapter(mTidbitsAdapter)
    }

    /**
     * Style 1 albums get a horizontal adapter and style 2 albums a vertical one; other styles, or
     * a null list, add no album section, yet the four tail adapters are still appended. Example:
     * styles [1, 3, 2] give horizontal, vertical, then title, personal list, dynamic and bottom
     * stat. Each call appends again.
     */
    fun setRecVideoAlbums(recVideoAlbums: List<SvrSeriesRecVideoAlbum>?, listener: SeriesViewClickListener?) {
        recVideoAlbums?.forEach {
            if (it.getStyle() == 1) {
                val recommendAdapter = SeriesHorizontalVideoAdapter("推荐短视频")
                // A fresh adapter is created and registered for each album, then given that
                // album's data and the click listener.
                addAdapter(recommendAdapter)
                recommendAdapter.setRecommendVideoData(it, listener)
            } else if (it.getStyle() == 2) {
                val verticalAdapter = SeriesVerticalVideoAdapter()
                addAdapter(verticalAdapter)
                verticalAdapter.setRecommendVideoData(it, listener)
            }
        }
        addAdapter(mPersonalTitleAdapter)
        addAdapter(mPersonalRecommendAdapter)
        addAdapter(mDynamicAdapter)
        addAdapter(mBottomDisplayStatAdapter)
    }

    /**
     * A null bean does nothing. An empty title is overwritten on the bean itself with the string
     * resource. Both personal-recommend adapters are filled only when id, type and category are
     * all non-null; otherwise they keep whatever they held.
     */
    fun setPersonalRecommendData(bean: SvrPersonalRecommendBean?, category: Int?) {
        bean?.let { recommend ->
            if (TextUtils.isEmpty(recommend.getTitle())) {
                recommend.title = DimenUtils.getString(R.string.personal_recommend)
            }
            if (recommend.getId() != null && recommend.getType() != null && category != null) {
                //剧集推荐专辑
                mPersonalRecommendAdapter.setRecommendData(recommend)
                mPersonalTitleAdapter.setPersonalTitle(recommend.getTitle()!!,
                    recommend.getId()!!, recommend.getType()!!, recommend.getItems(), category)
            }
        }
    }

    /**
     * Each getter returns the same instance that was registered with addAdapter, so data set
     * through it appears in this layout.
     */
    val introduceAdapter: SeriesIntroduceAdapter get() {
        return mIntroduceAdapter
    }

    val seriesPlayAdapter: SeriesPlayAdapter get() {
        return mSeriesPlayAdapter
    }

    val liveAndQxkAdapter: SeriesLiveAndQxkAdapter get() {
        return mLiveAndQxkAdapter
    }

    val starAdapter: SeriesDetailStarAdapter get() {
        return mStarAdapter
    }

    val forecastAdapter: SeriesHorizontalVideoAdapter get() {
        return mForecastAdapter
    }

    val tidbitsAdapter: SeriesHorizontalVideoAdapter get() {
        return mTidbitsAdapter
    }

    val personalTitleAdapter: PersonalRecommendTitleAdapter get() {
        return mPersonalTitleAdapter
    }

    val personalRecommendAdapter: PersonalRecommendAdapter get() {
        return mPersonalRecommendAdapter
    }

    val dynamicAdapter: SeriesDynamicAdapter get() {
        return mDynamicAdapter
    }

    val bottomDisplayStatAdapter: SeriesBottomDisplayStatAdapter get() {
        return mBottomDisplayStatAdapter
    }

}
