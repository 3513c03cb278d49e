/*
 * Shows recommended series as a three-column vlayout grid section, filled from a
 * SvrPersonalRecommendBean. setRecommendData stores the bean's items and refreshes the section.
 * getItemCount then shows nothing unless there are at least six items, and trims the list to the
 * first six, so the grid has either zero or two full rows. onCreateViewHolder records the parent
 * width, which each holder later uses to size its cover image. A tap reports the tapped item with
 * the fixed code 16.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder
import com.bsy.hz.R

/**
 *  个性推荐剧集列表
 */
class PersonalRecommendAdapter : DelegateAdapter.Adapter<PersonalRecommendAdapter.PersonalRecommendViewHolder>() {

    private var mList: List<SeriesView2>? = null
    private var mListener: SeriesViewClickListener? = null
    private var mSvrPersonalRecommendBean: SvrPersonalRecommendBean? = null
    /**
     * Column count. Twice this value is both the minimum and the maximum number of items shown,
     * and it also marks where the second row starts.
     */
    private val mSpanCount = 3

    override fun getItemCount(): Int {
        // Parsed as (size ?: 0) <= 0, so a null list also counts as empty.
        if (mList?.size ?: 0 <= 0) {
            return 0
        }
        // With fewer than six items, nothing is shown rather than a partial grid.
        if (mList?.size ?: 0 < mSpanCount*2) {
            return 0
        }
        // The trimmed list replaces mList, so onBindViewHolder and later calls see at most six
        // items.
        mList = if (mList?.size ?: 0 > mSpanCount*2) {
            mList?.subList(0, mSpanCount*2)
        } else {
            mList
        }
        return mList?.size ?: 0
    }

    fun setListener(listener: SeriesViewClickListener?) {
        mListener = listener
    }

    fun setRecommendData(data: SvrPersonalRecommendBean?) {
        // Null data keeps the previous list, but the section is still refreshed.
        data?.let {
            mSvrPersonalRecommendBean = it
            mList = it.items
        }
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): GridLayoutHelper {
        val layoutHelper = GridLayoutHelper(mSpanCount)
        layoutHelper.hGap = DimenUtils.getDimension(R.dimen.px15_750).toInt()
        layoutHelper.marginLeft = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        layoutHelper.marginRight = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        layoutHelper.marginBottom = DimenUtils.getDimension(R.dimen.px30_750).toInt()
        layoutHelper.setAutoExpand(false)
        return layoutHelper
    }

    /**
     * Stays 0 until the first holder is created.
     */
    private var mParentWidth = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalRecommendAdapter.PersonalRecommendViewHolder {
        mParentWidth = parent.width
        val recommendTile = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_tile, parent, false)
        return PersonalRecommendViewHolder(recommendTile)
    }

    override fun onBindViewHolder(holder: PersonalRecommendAdapter.PersonalRecommendViewHolder, position: Int) {
        mList?.let {
            holder.setViews(it[position], position)
        }
    }

    // 推荐剧集条目
    inner class PersonalRecommendViewHolder(itemView: View) : BaseRecommendHanjuSeriesViewHolder(itemView) {

        override fun initView() {
            mSeriesIV = itemView.findViewById(R.id.series_iv)
            mUpdateTV = itemView.findViewById(R.id.update_tv)
            mRankTV = itemView.findViewById(R.id.rank_tv)
            mMovieRankTV = itemView.findViewById(R.id.series_movie_rank_tv)
            mMovieRankRL = itemView.findViewById(R.id.series_movie_rank_rl)
            mNewIV = itemView.findViewById(R.id.new_iv)
            mLivingIV = itemView.findViewById(R.id.live_ing_iv)
            mSeriesNameTV = itemView.findViewById(R.id.name_tv)
        }

        override fun measureSeriesIV() {
            // The spacing passed is two px15 gaps plus two px24 margins, matching the hGap and
            // side margins set in onCreateLayoutHelper. The cover is then sized for three columns
            // from the parent width.
            DisplayUtils.setSeriesCoverSize(mParentWidth, 0.7516779f,
                    ((DimenUtils.getDimension(R.dimen.px15_750)*2) +
                            (DimenUtils.getDimension(R.dimen.px24_750)*2)).toInt(), 3, mSeriesIV, mSeriesIV?.context)
        }

        override fun setItemMarginTopReplaceVGap(pos: Int) {
            super.setItemMarginTopReplaceVGap(pos)
            // 给第二行追加一个margin
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Positions 3 to 5 form the second row and get an extra px40 top margin. First-row
                // positions are reset to 0 because holders are recycled between positions.
                if (pos >= mSpanCount) {
                    it.topMargin = (DimenUtils.getDimension(R.dimen.px40_750)).toInt()
                } else {
                    it.topMargin = 0
                }
                // Reassigning the params makes the changed margin take effect.
                itemView.layoutParams = it
            }
        }

        override fun setViews(seriesView: SeriesView2, pos: Int) {
            super.setViews(seriesView, pos)
            itemView.setOnClickListener {
                // The item is looked up in mList when the tap happens, using the position captured
                // at bind time.
                mListener?.onItemViewClick(16, mList!![pos], pos)
            }
        }

        override fun initShowGrade() {
            // Turns off grade display for these tiles.
            mShowGrade = false
        }

        /**
         * Fixed source label passed on for every tile in this section.
         */
        override fun getSource(): String {
            return "剧集详情"
        }
    }
}
