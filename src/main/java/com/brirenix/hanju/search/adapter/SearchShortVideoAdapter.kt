/*
 * Feeds a two-column vlayout grid of short video cards from a list that a paging source fills
 * through the IPagePresenter methods. setPageItems swaps in the list passed, appendPageItems adds
 * to it, and both redraw every card. Each bind looks up its item by position in that shared list
 * and sets thumbnail, title and part badge. It also sets a throttled click that calls the listener
 * and sends a report, tagged with the tab that mType picks.
 */
package com.brirenix.hanju.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * The short videos of a search result, two a row, paged by a PageRequestAgent. mType 0 is the 综合
 * tab, 1 the 短视频 tab; a tap goes to the listener.
 */
class SearchShortVideoAdapter(private val mType: Int) : DelegateAdapter.Adapter<SearchShortVideoAdapter.ShortVideoViewHolder>(),
    IPagePresenter<HotVideoItem> {

    private var mList: MutableList<HotVideoItem> = mutableListOf()
    private var mListener: OnSearchResultClickListener? = null
    private var mSource = ""
    private var mSearchWord = ""

    override fun setPageItems(items: MutableList<HotVideoItem>) {
        // The passed list itself becomes the backing list, so later appendPageItems calls add into
        // that same object.
        mList = items
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: MutableList<HotVideoItem>) {
        mList.addAll(items)
        // A full redraw rather than an inserted range, so every visible card is rebound after an
        // append.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(2)
        val padding = DimenUtils.getDimension(R.dimen.px25_750).toInt()
        // Equal left and right margins around the grid, with the column gap set below; top and
        // bottom stay zero.
        gridLayoutHelper.setMargin(padding, 0, padding, 0)
        gridLayoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px18_750).toInt())
        // With auto-expand off, a lone card in the last row keeps one column's width: 5 items
        // leave the fifth card half a row wide.
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }

    fun setShortVideoClickListener(listener: OnSearchResultClickListener?) {
        mListener = listener
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_recommend_short_video, parent, false)
        return ShortVideoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ShortVideoViewHolder, position: Int) {
        holder.setViews(position)
    }

    inner class ShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mVideoIV: ImageView = itemView.findViewById(R.id.search_short_video_thumb_iv)
        private val mVideoNameTV: TextView = itemView.findViewById(R.id.search_short_video_name_tv)
        private val mVideoPcTV: TextView = itemView.findViewById(R.id.search_short_video_pc_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            val video = mList[position]
            Glide.with(mVideoIV.context).load(video.thumb).into(mVideoIV)
            mVideoNameTV.text = video.title
            // A video without paragraph data counts as 0 parts. The badge shows only from 2 parts:
            // pc 3 shows "3p", while pc 0 or 1 hides it.
            val pc = video.paragraph?.pc ?: 0
            mVideoPcTV.visibility = if (pc > 1) View.VISIBLE else View.GONE
            mVideoPcTV.text = "${pc}p"
            itemView.setOnClickListener {
                // This check, with its fixed key and 1000 ms window, gates both the listener call
                // and the report, so a rejected tap does neither.
                if (ClickThrottle.getInstance().isAllowed("search_short_video_play_click", 1000L)) {
                    mListener?.onShortVideoPlayClick(video)
                    EventBuilder.create("search_result_click").apply {
                        put("source", mSource)
                        put("keyword", mSearchWord)
                        // The position captured at bind time gives the index, such as "短视频0" for
                        // the first card; each list change redraws all cards, which refreshes it.
                        put("index", "短视频$position")
                        // Any mType other than 0 is reported as the 短视频 tab.
                        put("tab", if (mType == 0) "综合" else "短视频")
                        put("action_area", "点击短视频")
                        send()
                    }
                }
            }
        }
    }
}
