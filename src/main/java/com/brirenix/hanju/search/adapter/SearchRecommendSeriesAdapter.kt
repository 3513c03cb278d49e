/*
 * Lays out recommended series in a three-column vlayout grid, each cell showing a cover and a
 * name. A tap opens the series through VideoJumpHelper with the search context in the intent, then
 * sends a search_result_click event. The source and word from setSourceAndSearchWord are read at
 * tap time, so that call needs no redraw.
 */
package com.brirenix.hanju.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.report.event.EventBuilder
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * The series recommended when a search finds nothing, three a row; a tap opens the series.
 */
class SearchRecommendSeriesAdapter : DelegateAdapter.Adapter<SearchRecommendSeriesAdapter.SeriesViewHolder>() {

    private var mList: List<SeriesView2> = ArrayList()
    private var mSource = ""
    private var mSearchWord = ""

    /**
     * With 7 series the grid fills rows of 3, 3 and 1.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(3)

    override fun getItemCount(): Int = mList.size

    fun setData(list: List<SeriesView2>?) {
        // Null becomes an empty list, and a given list is kept, not copied.
        mList = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        // No redraw here; the click handlers read these fields when tapped.
        mSearchWord = searchWord
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_recommend_series_layout, parent, false)
        return SeriesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.setViews(position)
    }

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mSeriesIV: ImageView = itemView.findViewById(R.id.search_recommend_series_iv)
        private val mSeriesNameTV: TextView = itemView.findViewById(R.id.search_recommend_series_name_tv)

        fun setViews(position: Int) {
            // seriesView is captured per bind, so a tap opens the series bound to this row.
            val seriesView = mList[position]
            Glide.with(mSeriesIV.context).load(seriesView.image).into(mSeriesIV)
            mSeriesNameTV.text = seriesView.name
            itemView.setOnClickListener {
                val context = itemView.context
                val intent = VideoJumpHelper.createIntent(context)
                intent.putExtra("seriesId", seriesView.sid)
                intent.putExtra("series_name", seriesView.name)
                intent.putExtra("refer", "search")
                // The intent's source is fixed text for the no-result list, unlike the event's
                // source, which comes from setSourceAndSearchWord.
                intent.putExtra("source", "搜索_未搜索到结果")
                intent.putExtra("search_word", mSearchWord)
                VideoJumpHelper.start(context, intent)
                // A new builder on each tap, so no property carries over from an earlier tap.
                EventBuilder.create("search_result_click").apply {
                    put("source", mSource)
                    put("keyword", mSearchWord)
                    // The index counts from 0, so the first recommended series is sent as 推荐剧集0.
                    put("index", "推荐剧集$position")
                    put("tab", "未搜索到结果")
                    put("action_area", "点击推荐剧集")
                    send()
                }
            }
        }
    }
}
