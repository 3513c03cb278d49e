package com.brirenix.hanju.ui.adapters.hanjutab

import com.brirenix.hanju.model.db.SeriesView2

/**
 * The series recommended below the 韩剧 tab's blocks, page after page, as tiles.
 */
class RecommendHanjuSeriesAdapter : RecommendSeriesTileAdapter() {

    init {
        bindBlockScene(1)
    }

    override fun getItemCount(): Int = mList.size

    fun setRecommendSeriesData(list: ArrayList<SeriesView2>?) {
        setTileData(list)
    }

    /**
     * Adds a later page after the tiles already shown; a null or empty page adds nothing and does
     * not redraw.
     */
    fun appendRecommendSeriesData(list: ArrayList<SeriesView2>?) {
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }
}
