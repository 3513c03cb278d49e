/*
 * Feeds up to six series tiles into a vlayout delegate as a three-column grid with horizontal gaps
 * and side margins. Callers fill it through setTileData, which replaces the list and refreshes,
 * and can chain bindBlockId and bindBlockScene so each holder reports that block id and a source
 * derived from the scene. Each holder gets its binding from BaseRecommendHanjuSeriesViewHolder and
 * sizes its image from the combined gap and margin width. It also adds or removes its series in
 * RecommendHanjuFragment2 as the screenshot stat view becomes visible or hidden. Stat events pass
 * the item at that position to the registered callback.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

open class RecommendSeriesTileAdapter : DelegateAdapter.Adapter<RecommendSeriesTileAdapter.SeriesViewHolder>() {
    /**
     * Column count for the grid, and also the first position of the second row in
     * setItemMarginTopReplaceVGap.
     */
    private val mSpanCount = 3
    protected var mList: ArrayList<SeriesView2> = arrayListOf()
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    /**
     * Stays -1 until bindBlockId is called; holders read the current value whenever getBlockId is
     * asked.
     */
    private var mBlockId: Int = -1
    private var mBlockScene: Int? = null

    fun bindBlockId(blockId: Int): RecommendSeriesTileAdapter {
        mBlockId = blockId
        return this
    }

    fun bindBlockScene(blockScene: Int?): RecommendSeriesTileAdapter {
        mBlockScene = blockScene
        return this
    }

    // Shows at most six tiles
    override fun getItemCount(): Int = 6.coerceAtMost(mList.size)

    override fun onCreateLayoutHelper(): LayoutHelper {
        var gridLayoutHelper = GridLayoutHelper(mSpanCount)
        gridLayoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px15_750).toInt())
        gridLayoutHelper.setMarginLeft(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        gridLayoutHelper.setMarginRight(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        // Subclasses set the bottom margin by overriding getBottomMargin, which is read when the
        // helper is built.
        gridLayoutHelper.setMarginBottom(getBottomMargin())
        // Keeps a short last row from stretching its tiles across the full width.
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }

    open fun getBottomMargin(): Int {
        return 0
    }


    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.setViews(mList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val itemView: View = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_recommend_tile, parent, false)
        return SeriesViewHolder(itemView)
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    fun setTileData(list: ArrayList<SeriesView2>?) {
        // Clearing first means a null or empty list leaves the adapter with no tiles rather than
        // keeping the old ones.
        mList.clear()
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class SeriesViewHolder: BaseRecommendHanjuSeriesViewHolder {

        private var mScreenShotDisplayStatView: DisplayStatView2

        constructor(v: View) : super(v) {
            mScreenShotDisplayStatView = v.findViewById(R.id.screen_shot_display_stat_view)
        }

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
            mShowGif = this@RecommendSeriesTileAdapter.isShowGif()
            mSeriesImageType = 1
        }

        override fun initShowGrade() {
            mShowGrade = false
        }

        override fun measureSeriesIV() {
            // Two gaps between three columns plus left and right margins; if the dimensions
            // resolved to 15 and 24 pixels, this gives 30 + 48 = 78.
            var space = (DimenUtils.getDimension(R.dimen.px15_750) * 2.0f + DimenUtils.getDimension(R.dimen.px24_750) * 2.0f).toInt()
            DisplayUtils.setImageSize(0.7516779f, space, 3, mSeriesIV, mSeriesIV?.context)
        }

        override fun setViews(seriesView: SeriesView2, position: Int) {
            super.setViews(seriesView, position)

            // The listener captures the series from this bind, so a recycled holder reports the
            // series it currently shows.
            mScreenShotDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    RecommendHanjuFragment2.removeScreenShotSeries(seriesView)
                }

                override fun onVisible() {
                    RecommendHanjuFragment2.addScreenShotSeries(seriesView)
                }
            })
        }

        override fun setItemMarginTopReplaceVGap(position: Int) {
            super.setItemMarginTopReplaceVGap(position)
            var lp = itemView.layoutParams
            var marginLayoutParams = lp as? ViewGroup.MarginLayoutParams
            if (marginLayoutParams != null) {
                // Every row after the first gets a fixed top margin
                if (position >= mSpanCount) {
                    marginLayoutParams.topMargin = DimenUtils.getDimension(R.dimen.px40_750).toInt()
                } else {
                    // Positions 0 to 2 reset to zero, because a recycled holder may still carry
                    // the second-row margin.
                    marginLayoutParams.topMargin = 0
                }
                // Assigning the params back requests a layout pass so the new margin takes effect.
                itemView.layoutParams = marginLayoutParams
            }
        }


        override fun onStatEvent(pos: Int) {
            super.onStatEvent(pos)
            // pos indexes mList directly, the same list that getItemCount caps at six.
            mItemClickCallback?.onItemClick(mList.get(pos), pos)
        }
    }

    /**
     * Subclasses can return false to turn off GIF display; initView reads it when each holder is
     * created.
     */
    open fun isShowGif(): Boolean {
        return true
    }
}
