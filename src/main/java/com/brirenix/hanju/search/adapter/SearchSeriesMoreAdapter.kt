/*
 * A single-slot vlayout adapter that shows one tappable row or nothing, depending on how many
 * series setData was last given. The count starts at zero, so the row stays hidden until setData
 * runs. The listener and source/keyword setters only store values that the click handler reads at
 * tap time, so they work whether called before or after binding.
 */
package com.brirenix.hanju.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.bsy.hz.R

/**
 * The "more" row under the series of the 综合 result: shown when more series were found than the
 * three SearchSeriesAdapter(0) lists; a tap asks the listener for the 影视 tab.
 */
class SearchSeriesMoreAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private var mSeriesCount = 0
    private var mListener: OnSearchResultClickListener? = null
    private var mSource = ""
    private var mSearchWord = ""

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    /**
     * The row exists only above three series: a list of 4 gives one item, while a list of 3, an
     * empty list or null gives none.
     */
    override fun getItemCount(): Int = if (mSeriesCount > 3) 1 else 0

    fun setData(list: List<SeriesView2>?) {
        mSeriesCount = list?.size ?: 0
        // The item count can flip between 0 and 1 here, so the whole adapter is redrawn rather
        // than any single item.
        notifyDataSetChanged()
    }

    fun setSeriesViewClickListener(listener: OnSearchResultClickListener?) {
        mListener = listener
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_search_series_more_layout, parent, false)
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // The listener and report fields are read when the tap happens, so setter calls made
            // after binding still take effect; a null listener still lets the report go out.
            mListener?.onSeriesViewMoreClick()
            EventBuilder.create("search_result_click").apply {
                put("source", mSource)
                put("keyword", mSearchWord)
                put("index", "剧集更多")
                put("tab", "综合")
                put("action_area", "查看更多剧集")
                send()
            }
        }
    }
}
