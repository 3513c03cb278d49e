/*
 * Shows one title row with fixed text from a string resource, but only while the last list passed
 * to setData was non-empty. The list itself is not kept, only whether it had items.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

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
 * The title above the 韩剧 tab's recommended series; shown only when there are some.
 */
class RecommendHanjuSeriesTitleAdapter : DelegateAdapter.Adapter<RecommendHanjuSeriesTitleAdapter.TitleViewHolder>() {

    private var mShow = false

    fun setData(list: ArrayList<SeriesView2>?) {
        // Example: null or an empty list hides the title, and a list of 3 series shows it.
        mShow = !list.isNullOrEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun getItemCount(): Int {
        return if (mShow) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        // Reuses the schedule title layout, so the text view is looked up by that layout's id.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_update_schedule_title_layout, parent, false)
        return TitleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.mTitleTV.setText(R.string.recommend_hanju_series_title)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleTV: TextView = itemView.findViewById(R.id.hanju_module_title_tv)
    }
}
