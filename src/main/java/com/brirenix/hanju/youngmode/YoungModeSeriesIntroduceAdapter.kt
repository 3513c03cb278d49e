/*
 * Shows a single header block with a series' title, grade and update note, read from the
 * SeriesView2 held in mSeriesView. Setting mSeriesView redraws the block. Binding goes through
 * IntroduceViewHolder.setViews, which fills the texts and, after layout, limits the title width so
 * it fits beside the grade.
 */
package com.brirenix.hanju.youngmode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import com.hpplay.common.utils.ScreenUtil

class YoungModeSeriesIntroduceAdapter : DelegateAdapter.Adapter<YoungModeSeriesIntroduceAdapter.IntroduceViewHolder>() {

    /**
     * Assigning a value, null included, calls notifyDataSetChanged, so callers need no separate
     * refresh.
     */
    var mSeriesView: SeriesView2? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * SingleLayoutHelper lays out exactly one item, which matches getItemCount.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onBindViewHolder(holder: IntroduceViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroduceViewHolder {
        return IntroduceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.young_mode_series_introduce_item, parent, false))
    }

    /**
     * Always one row, even while mSeriesView is null, so the block is drawn with the fallback
     * values from setViews.
     */
    override fun getItemCount(): Int = 1

    inner class IntroduceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mSeriesTitleTV = itemView.findViewById<TextView>(R.id.series_title_tv)
        private val mSeriesGradeTV = itemView.findViewById<TextView>(R.id.series_grade_tv)
        private val mSeriesUpdateInfoTV = itemView.findViewById<TextView>(R.id.series_update_info_tv)

        fun setViews() {
            // When there is no series or no rank, the rank is 100, which shows a grade of 10.0; a
            // rank of 87 gives 8.7.
            val rank = mSeriesView?.rank?: 100
            val grade = rank / 10.0f
            mSeriesGradeTV.text = String.format(DimenUtils.getString(R.string.series_grade), grade.toString())
            // Posted so it runs after layout, when mSeriesGradeTV.width holds its measured value
            // instead of 0.
            mSeriesGradeTV.post(object : Runnable {
                override fun run() {
                    // Title width = screen width − 3 × px24_750 spacing − grade text width, so a
                    // long title cannot run into the grade.
                    mSeriesTitleTV.maxWidth = ((ScreenUtil.getScreenWidth(mSeriesTitleTV.context) - DimenUtils.getDimension(R.dimen.px24_750) * 3) - mSeriesGradeTV.width).toInt()
                }
            })
            mSeriesTitleTV.text = mSeriesView?.getName()?: ""
            mSeriesUpdateInfoTV.text = mSeriesView?.getDetailMemo()?: ""
        }
    }

}
