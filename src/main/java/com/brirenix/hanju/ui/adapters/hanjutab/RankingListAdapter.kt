/*
 * Displays a ranked list of series, showing at most the first 20 items passed to setData, with a
 * rank icon on each of the first three rows. The chained bind methods store block settings on the
 * adapter, and each view holder reads them live when the base holder asks for a block id or
 * source. When a row is tapped for stats, onStatEvent runs the base handling and then passes that
 * row's series to the item click callback. On every bind, the row's display-stat view is given a
 * listener that adds or removes the series through RecommendHanjuFragment2's static screenshot
 * methods as the row becomes visible or invisible.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

/***
 * 排行榜 列表适配器
 */
class RankingListAdapter : RecyclerView.Adapter<RankingListAdapter.RankingListViewHolder>() {

    /**
     * This is the adapter's own list, and it holds every item passed to setData, including any
     * beyond the 20 that getItemCount lets the list show.
     */
    private var mList = mutableListOf<SeriesView2>()
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    /**
     * This stays -1 until bindBlockId is called, and it is returned as-is by every holder's
     * getBlockId.
     */
    private var mBlockId: Int = -1
    private var mBlockScene: Int? = null
    private var mBlocksPos: Int? = null

    /**
     * Returns the adapter itself so the bind calls can be chained. Holders read the field at call
     * time, so a later call also changes what existing rows report.
     */
    fun bindBlockId(blockId: Int): RankingListAdapter {
        mBlockId = blockId
        return this
    }

    fun bindBlockScene(blockScene: Int?): RankingListAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(blocksPos: Int?): RankingListAdapter {
        mBlocksPos = blocksPos
        return this
    }

    override fun getItemCount(): Int {
        // With 35 series the list shows 20 rows, and with 7 series it shows 7. Positions therefore
        // stay within 0..19, well inside mList.
        return mList.size.coerceAtMost(20)
    }

    override fun onBindViewHolder(holder: RankingListViewHolder, position: Int) {
        holder.setViews(mList[position], position)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RankingListViewHolder {
        return RankingListViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_series_ranking_list_layout, parent, false))
    }

    /**
     * The old contents are always cleared first, so passing null or an empty list leaves an empty
     * adapter. The whole list is then redrawn.
     */
    fun setData(list: List<SeriesView2>?) {
        mList.clear()
        list?.let {
            if (list.isNotEmpty()) {
                mList.addAll(list)
            }
        }
        notifyDataSetChanged()
    }

    fun setItemClickCallback(itemClickListener2: ItemClickListener2<Any>?) {
        mItemClickCallback = itemClickListener2
    }

    inner class RankingListViewHolder(itemView: View) : BaseRecommendHanjuSeriesViewHolder(itemView) {

        private val mRankingListIV: ImageView = itemView.findViewById(R.id.ranking_list_iv)
        /**
         * 用于统计该条目的可见/不可见
         */
        private var mScreenShotDisplayStatView: DisplayStatView2 = itemView.findViewById(R.id.screen_shot_display_stat_view)

        /**
         * The value is read from the adapter on each call instead of being copied into the holder.
         */
        override fun getBlockId(): Int {
            return mBlockId
        }

        /**
         * The nullable scene is passed straight to BlockSceneHelper.toSource to produce the source
         * string.
         */
        override fun getSource(): String {
            return BlockSceneHelper.toSource(mBlockScene)
        }

        /**
         * Fills the base holder's view fields from this row layout and sets mSeriesImageType to 1
         * for every row in this list.
         */
        override fun initView() {
            mSeriesIV = itemView.findViewById(R.id.series_iv)
            mUpdateTV = itemView.findViewById(R.id.update_tv)
            mRankTV = itemView.findViewById(R.id.rank_tv)
            mMovieRankTV = itemView.findViewById(R.id.series_movie_rank_tv)
            mMovieRankRL = itemView.findViewById(R.id.series_movie_rank_rl)
            mNewIV = itemView.findViewById(R.id.new_iv)
            mLivingIV = itemView.findViewById(R.id.live_ing_iv)
            mSeriesNameTV = itemView.findViewById(R.id.name_tv)
            mSeriesImageType = 1
        }

        /**
         * Grades are turned off for every row of this list.
         */
        override fun initShowGrade() {
            mShowGrade = false
        }

        /**
         * The series is looked up by the same position the base handling received, and it is
         * forwarded only if a click callback has been set.
         */
        override fun onStatEvent(position: Int) {
            super.onStatEvent(position)
            mItemClickCallback?.onItemClick(mList[position], position)
        }

        override fun setViews(seriesView: SeriesView2, position: Int) {
            super.setViews(seriesView, position)

            // Reset to GONE on every bind, so a recycled view that showed an icon at rank 0–2 does
            // not keep it when it is rebound at, say, position 5.
            mRankingListIV.visibility = View.GONE
            // Positions 0, 1 and 2 get icons 01, 02 and 03. Every later position keeps the icon
            // hidden.
            when (position) {
                0 -> {
                    mRankingListIV.setImageResource(R.mipmap.recommend_ranking_list_icon01)
                    mRankingListIV.visibility = View.VISIBLE
                }
                1 -> {
                    mRankingListIV.setImageResource(R.mipmap.recommend_ranking_list_icon02)
                    mRankingListIV.visibility = View.VISIBLE
                }
                2 -> {
                    mRankingListIV.setImageResource(R.mipmap.recommend_ranking_list_icon03)
                    mRankingListIV.visibility = View.VISIBLE
                }
            }
            // A new listener is set on each bind and captures this bind's seriesView, so the
            // visibility events refer to the series now shown in the row.
            mScreenShotDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    RecommendHanjuFragment2.removeScreenShotSeries(seriesView)
                }

                override fun onVisible() {
                    RecommendHanjuFragment2.addScreenShotSeries(seriesView)
                }
            })
        }
    }

}
