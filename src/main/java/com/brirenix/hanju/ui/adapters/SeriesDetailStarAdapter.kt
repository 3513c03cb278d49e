/*
 * Shows a series' crew and stars text in one row. setSeriesView stores the series and rebinds, and
 * getItemCount decides whether the row exists. The inner holder reads the stored series directly
 * when it is bound.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.bsy.hz.R

/**
 * 剧集详情页 - 主创与演员；剧集没有这两项时不显示。
 */
class SeriesDetailStarAdapter : DelegateAdapter.Adapter<SeriesDetailStarAdapter.StarViewHolder>() {

    private var mSeriesView: SeriesView2? = null

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarViewHolder {
        return StarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_series_detail_star, parent, false))
    }

    override fun onBindViewHolder(holder: StarViewHolder, position: Int) {
        holder.setViews()
    }

    override fun getItemCount(): Int {
        // Null fields count as empty, so a null series, or one with both crew and stars empty,
        // gives 0 rows. Empty crew with stars "A" still gives 1.
        return if (TextUtils.isEmpty(mSeriesView?.crew) && TextUtils.isEmpty(mSeriesView?.relateStars)) 0 else 1
    }

    fun setSeriesView(seriesView: SeriesView2?) {
        mSeriesView = seriesView
        notifyDataSetChanged()
    }

    /**
     * This is an inner class so setViews can read mSeriesView at bind time.
     */
    inner class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mCrewTV = itemView.findViewById<TextView>(R.id.series_crew_tv)
        private val mStarsTV = itemView.findViewById<TextView>(R.id.series_stars_tv)

        fun setViews() {
            // A missing field shows as empty, e.g. stars listed with no crew.
            mCrewTV.text = mSeriesView?.crew ?: ""
            mStarsTV.text = mSeriesView?.relateStars ?: ""
        }
    }
}
