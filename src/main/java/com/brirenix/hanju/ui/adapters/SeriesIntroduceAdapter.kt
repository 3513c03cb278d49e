/*
 * Supplies the single introduction row of a series page inside a vlayout DelegateAdapter: the
 * series name, a score out of ten and the update notes. setSeriesViewAndForum stores the series
 * and redraws. The row exists only while a series is set, and each bind reads the stored series
 * again. A tap anywhere on the row asks the listener from setListener to open dialog type 0 with
 * no data, then reports the click to the tracking helper.
 */
package com.brirenix.hanju.ui.adapters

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 剧集详情页 - 简介（剧名、评分、更新信息）；点击打开简介弹窗。
 */
class SeriesIntroduceAdapter : DelegateAdapter.Adapter<SeriesIntroduceAdapter.IntroduceViewHolder>() {

    private var mSeriesView: SeriesView2? = null
    private var mListener: SeriesViewClickListener? = null

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroduceViewHolder {
        return IntroduceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.young_mode_series_introduce_item, parent, false))
    }

    override fun onBindViewHolder(holder: IntroduceViewHolder, position: Int) {
        holder.setViews()
    }

    /**
     * Zero rows until a series arrives, so a null series draws nothing.
     */
    override fun getItemCount(): Int = if (mSeriesView == null) 0 else 1

    // forum: the series' discussion board state; this row shows no board entry.
    fun setSeriesViewAndForum(seriesView: SeriesView2?, forum: Int) {
        mSeriesView = seriesView
        notifyDataSetChanged()
    }

    fun setListener(listener: SeriesViewClickListener?) {
        mListener = listener
    }

    inner class IntroduceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mSeriesTitleTV = itemView.findViewById<TextView>(R.id.series_title_tv)
        private val mSeriesGradeTV = itemView.findViewById<TextView>(R.id.series_grade_tv)
        private val mSeriesUpdateInfoTV = itemView.findViewById<TextView>(R.id.series_update_info_tv)

        init {
            // mListener is read when the click happens, so a listener set after the holder was
            // built still gets the click.
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // 简介弹窗
                    mListener?.onShowDialogFragment(0, null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

        fun setViews() {
            // rank is read as tenths, so 87 gives 8.7. A null series falls back to 100, which
            // shows as 10.0.
            val grade = (mSeriesView?.rank ?: 100) / 10.0f
            mSeriesGradeTV.text = String.format(DimenUtils.getString(R.string.series_grade), grade.toString())
            mSeriesTitleTV.text = mSeriesView?.name ?: ""
            mSeriesUpdateInfoTV.text = mSeriesView?.detailMemo ?: ""
        }
    }
}
