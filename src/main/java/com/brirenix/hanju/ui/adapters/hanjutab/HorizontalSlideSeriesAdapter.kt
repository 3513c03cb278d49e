/*
 * Displays up to twenty series in a horizontally scrolling recycler list, reporting click events
 * and on-screen visibility for each item. Callers configure the adapter with chained bindBlockId
 * and bindBlockScene calls, then pass items to setData, which replaces the list and redraws. Each
 * view holder, as an inner class, reads the adapter's block id, scene, list and click callback at
 * the moment it needs them. As an item's screenshot view becomes visible or hidden, its series is
 * added to or removed from RecommendHanjuFragment2.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

class HorizontalSlideSeriesAdapter : RecyclerView.Adapter<HorizontalSlideSeriesAdapter.SeriesViewHolder>() {

    /**
     * Owned by the adapter: setData copies entries in, so later changes to the caller's list do
     * not show until setData is called again.
     */
    private var mList = ArrayList<SeriesView2>()

    /**
     * Stays -1 until bindBlockId is called.
     */
    private var mBlockId = -1

    private var mItemClickCallback: ItemClickListener2<Any>? = null

    private var mBlockScene: Int? = null

    fun bindBlockId(mid: Int): HorizontalSlideSeriesAdapter {
        mBlockId = mid
        return this
    }

    fun bindBlockScene(scene: Int?): HorizontalSlideSeriesAdapter {
        mBlockScene = scene
        return this
    }

    // Shows at most 20 series.
    override fun getItemCount(): Int {
        // With 35 series this gives 20, and with 7 it gives 7.
        return 20.coerceAtMost(mList.size)
    }

    /**
     * A null or empty list leaves the adapter empty rather than keeping old items.
     */
    fun setData(list: ArrayList<SeriesView2>?) {
        mList.clear()
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>?) {
        mItemClickCallback = callback
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        // The position is always below both 20 and the list size, so indexing mList cannot
        // overflow.
        holder.setViews(mList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val convertView = LayoutInflater.from(
                parent.context).inflate(R.layout.item_recommend_horizontal_series_layout, parent, false)
        return SeriesViewHolder(convertView)
    }

    inner class SeriesViewHolder(itemView: View)
        : BaseRecommendHanjuSeriesViewHolder(itemView) {

        private val mScreenShotDisplayStatView: DisplayStatView2 = itemView.findViewById(R.id.screen_shot_display_stat_view)

        override fun getBlockId(): Int {
            return mBlockId
        }

        override fun getSource(): String {
            return BlockSceneHelper.toSource(mBlockScene)
        }

        override fun initView() {
            mSeriesIV = itemView.findViewById(R.id.series_iv)
            mUpdateTV = itemView.findViewById(R.id.update_tv)
            mRankTV = itemView.findViewById(R.id.rank_tv)
            mMovieRankTV = itemView.findViewById(R.id.series_movie_rank_tv)
            mMovieRankRL = itemView.findViewById(R.id.series_movie_rank_rl)
            mNewIV = itemView.findViewById(R.id.new_iv)
            mLivingIV = itemView.findViewById(R.id.live_ing_iv)
            mSeriesNameTV = itemView.findViewById(R.id.name_tv)
            mShowGif = true
            mSeriesImageType = 1
        }

        override fun initShowGrade() {
            mShowGrade = false
        }

        override fun onStatEvent(pos: Int) {
            super.onStatEvent(pos)
            // The item is looked up at event time, and nothing is forwarded while no callback is
            // set.
            mItemClickCallback?.onItemClick(mList[pos], pos)
        }

        override fun setViews(seriesView: SeriesView2, pos: Int) {
            super.setViews(seriesView, pos)
            // The listener is replaced on every bind, so a recycled view reports only the series
            // it currently shows.
            mScreenShotDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    RecommendHanjuFragment2.addScreenShotSeries(seriesView)
                }

                override fun onInvisible() {
                    RecommendHanjuFragment2.removeScreenShotSeries(seriesView)
                }
            })
        }
    }
}
