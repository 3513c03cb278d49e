/*
 * Supplies a vlayout delegate section that lists recommended series in one vertical column.
 * setData stores a non-null list and refreshes the section. getItemCount hides the whole section
 * until the list holds six entries, and onBindViewHolder passes each entry and its position to the
 * inner holder. The holder fills the inflated row through BaseRecommendHanjuSeriesViewHolder and
 * sends row taps to the view model given to setMHanjuSeriesViewModel, so taps do nothing until
 * that setter is called.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder
import com.bsy.hz.R

class SeriesCompleteRecommendAdapter : DelegateAdapter.Adapter<SeriesCompleteRecommendAdapter.CompleteRecommendViewHolder>(){
    private var mRecommends : List<SeriesView2>? = null
    private var mHanjuSeriesViewModel : HanjuSeriesViewModel? = null
    private var mClickedListener : onItemClickedListener? = null

    // Items are only shown once there are at least six recommendations
    override fun getItemCount(): Int {
        // With five recommendations this returns 0 and the section disappears; with six or more,
        // every item is shown and none are cut off.
        return if (mRecommends != null && (mRecommends as List<SeriesView2>).size >= 6){
            (mRecommends as List<SeriesView2>).size
        } else {
            0
        }
    }

    fun getMClickedListener(): onItemClickedListener? {
        return mClickedListener
    }

    fun getMHanjuSeriesViewModel(): HanjuSeriesViewModel? {
        return mHanjuSeriesViewModel
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * A null argument is ignored, so the previous list stays on screen; this method cannot clear
     * it.
     */
    fun setData(data : List<SeriesView2>?){
        if (data != null){
            mRecommends = data
            notifyDataSetChanged()
        }
    }

    fun setMClickedListener(mClickedListener: onItemClickedListener?) {
        this.mClickedListener = mClickedListener
    }

    fun setMHanjuSeriesViewModel(mHanjuSeriesViewModel: HanjuSeriesViewModel?) {
        this.mHanjuSeriesViewModel = mHanjuSeriesViewModel
    }

    override fun onBindViewHolder(holder: CompleteRecommendViewHolder, position: Int) {
        // Positions come from getItemCount, which is non-zero only once mRecommends is set, so
        // get(position) stays within the list.
        mRecommends?.let {
            holder.setViews(it.get(position), position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompleteRecommendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_recommend_full_controller_layout, parent, false)
        return CompleteRecommendViewHolder(view)
    }

    /**
     * Declared inner so that taps can reach the adapter's current view model.
     */
    inner class CompleteRecommendViewHolder(itemView : View) : BaseRecommendHanjuSeriesViewHolder(itemView){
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

        override fun getSource(): String {
            return "剧集播放完成页"
        }

        override fun setViews(seriesView: SeriesView2, pos: Int) {
            super.setViews(seriesView, pos)
            // The listener is replaced on every bind, so a recycled row reports the series it now
            // shows; the view model is read at tap time, not at bind time.
            itemView.setOnClickListener {
                mHanjuSeriesViewModel?.let {
                    it.notifyOperationChange(2, seriesView)
                }
            }
        }

        override fun measureSeriesIV() {

        }

        override fun initShowGrade() {
            mShowGrade = false
        }
    }

    interface onItemClickedListener{

    }
}
