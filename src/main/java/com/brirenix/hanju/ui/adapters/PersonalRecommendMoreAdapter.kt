/*
 * Feeds a three-column vLayout grid of SeriesView2 tiles whose items arrive in pages through
 * IPagePresenter. setPageItems replaces the backing list and appendPageItems extends it. Each
 * first strips the entry whose sid matches the one given to setSid, so setSid must run before
 * pages arrive. Holders size posters from the parent width captured in onCreateViewHolder and
 * forward clicks to the listener from setListener.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.bsy.hz.R

class PersonalRecommendMoreAdapter : DelegateAdapter.Adapter<PersonalRecommendMoreAdapter.PersonalRecommendViewHolder>(), IPagePresenter<SeriesView2> {

    /**
     * When null, deduplication removes nothing.
     */
    private var mSid: String? = null

    private val mSpanCount = 3
    /**
     * Recorded on each onCreateViewHolder and read by measureSeriesIV; it stays 0 until a holder
     * is created.
     */
    private var mParentWidth: Int = 0

    private var mList: MutableList<SeriesView2>? = null
    /**
     * Keeps the caller's list object itself, and no deduplication is applied here.
     */
    fun setDefaultList(items: MutableList<SeriesView2>) {
        this.mList = items
        notifyDataSetChanged()
    }

    fun setSid(sid: String?) {
        this.mSid = sid
    }

    // 去掉与当前剧集 sid 相同的第一项
    private fun deduplication(list: MutableList<SeriesView2>): MutableList<SeriesView2>? {
        // Only the first match is removed, so a second item with the same sid stays; the argument
        // is changed in place and returned.
        mSid?.let { sid ->
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.sid == sid) {
                    iterator.remove()
                    return@let
                }
            }
        }
        return list
    }

    override fun appendPageItems(items: MutableList<SeriesView2>) {
        val pageList: MutableList<SeriesView2>? = deduplication(items)
        // If no list has been set yet, the page is dropped, but the adapter is still notified.
        if (pageList != null && mList != null) {
            (mList ?: return).addAll(pageList)
        }
        notifyDataSetChanged()
    }

    override fun setPageItems(items: MutableList<SeriesView2>) {
        val pageList: MutableList<SeriesView2>? = deduplication(items)
        if (pageList != null) {
            // The deduplicated page becomes the backing list itself, so later appends grow this
            // same object.
            mList = pageList
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (mList == null) {
            return 0
        }
        if ((mList?.size ?: 0) > 0) {
            return mList?.size ?: 0
        }
        return 0
    }

    override fun onCreateLayoutHelper(): GridLayoutHelper {
        // Three columns with a px15 horizontal gap and px24 side margins; with auto-expand off,
        // tiles in a short last row keep their column width.
        var layoutHelper = GridLayoutHelper(mSpanCount)
        layoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px15_750).toInt())
        layoutHelper.setMarginLeft(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        layoutHelper.setMarginRight(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        layoutHelper.setMarginTop(DimenUtils.getDimension(R.dimen.px20_750).toInt())
        layoutHelper.setAutoExpand(false)
        return layoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalRecommendViewHolder {
        mParentWidth = parent.width
        return PersonalRecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_tile, parent, false))
    }

    override fun onBindViewHolder(holder: PersonalRecommendViewHolder, position: Int) {
        holder.setViews(mList?.get(position) ?: return, position)
    }

    inner class PersonalRecommendViewHolder(itemView: View) : BaseRecommendHanjuSeriesViewHolder(itemView) {

        override fun getSource(): String {
            return "剧集详情"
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
        }

        override fun initShowGrade() {
            mShowGrade = false
        }

        override fun measureSeriesIV() {
            // Usable width is the parent width minus the two column gaps and the left and right
            // margins, matching the layout helper, split over mSpanCount columns.
            DisplayUtils.resizeImage(mParentWidth, 0.7516779f, (DimenUtils.getDimension(R.dimen.px15_750) * 2 + DimenUtils.getDimension(R.dimen.px24_750) * 2).toInt(), mSpanCount, mSeriesIV, mSeriesIV?.context)
        }

        override fun setItemMarginTopReplaceVGap(pos: Int) {
            super.setItemMarginTopReplaceVGap(pos)
            var layoutParams: ViewGroup.MarginLayoutParams? = itemView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams ?: return
            // Top margin replaces a vertical gap: positions 0 to 2 form the first row and get 0,
            // while position 3 and later get px40.
            if (pos >= mSpanCount) {
                layoutParams.topMargin = DimenUtils.getDimension(R.dimen.px40_750).toInt()
            } else {
                layoutParams.topMargin = 0
            }
            itemView.layoutParams = layoutParams
        }

        override fun setViews(seriesView: SeriesView2, position: Int) {
            super.setViews(seriesView, position)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var listener: SeriesViewClickListener = mListener ?: return
                    // The item is read at click time by the bound position, so the list must still
                    // hold that index; 16 is passed through unchanged.
                    var list = mList!!
                    listener.onItemViewClick(16, list.get(position), position)
                }
            })
        }
    }

    private var mListener: SeriesViewClickListener? = null
    fun setListener(listener: SeriesViewClickListener?) {
        this.mListener = listener
    }
}
