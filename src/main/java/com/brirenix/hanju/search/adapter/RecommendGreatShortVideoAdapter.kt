/*
 * Shows recommended short videos in a two-column vlayout grid inside a DelegateAdapter, fed
 * through IPagePresenter. setPageItems replaces the list and appendPageItems extends it, and each
 * call is followed by a full refresh. Every cell reads its item from that list by position and
 * shows a center-cropped, rounded thumbnail, the title and, for multi-part videos, a part count. A
 * throttled tap opens VideoShortTopPlayActivity with the item and sends a tracking event that
 * carries the source and keyword given to setSourceAndSearchWord.
 */
package com.brirenix.hanju.search.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.report.event.EventBuilder
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class RecommendGreatShortVideoAdapter : DelegateAdapter.Adapter<RecommendGreatShortVideoAdapter.ShortVideoViewHolder>(),
    IPagePresenter<HotVideoItem> {
    /**
     * These values are used only in the click event, and both stay empty until
     * setSourceAndSearchWord runs.
     */
    private var mSource = ""
    private var mSearchWord = ""

    /**
     * Backing list read by position when binding; after setPageItems it is the caller's own list
     * object, not a copy.
     */
    private var mList: MutableList<HotVideoItem> = mutableListOf()

    override fun appendPageItems(items: MutableList<HotVideoItem>) {
        // New items go after the existing ones, but the whole list is refreshed rather than only
        // the new range, so every visible cell rebinds.
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The side margins and horizontal gap set here are the same dimensions that setViews sums to
     * size each thumbnail, so change them together.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(2)
        val padding = DimenUtils.getDimension(R.dimen.px25_750).toInt()
        gridLayoutHelper.setMargin(padding, 0, padding, 0)
        gridLayoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px18_750).toInt())
        gridLayoutHelper.setVGap(DimenUtils.getDimension(R.dimen.px34_750).toInt())
        gridLayoutHelper.setPaddingBottom(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }

    override fun setPageItems(items: MutableList<HotVideoItem>) {
        // The passed list is kept by reference, so later appendPageItems calls also add into the
        // caller's list.
        mList = items
        notifyDataSetChanged()
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }

    override fun onBindViewHolder(holder: ShortVideoViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_recommend_short_video, parent, false)
        return ShortVideoViewHolder(itemView)
    }

    inner class ShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mVideoIV: ImageView = itemView.findViewById(R.id.search_short_video_thumb_iv)
        private val mVideoNameTV: TextView =
            itemView.findViewById(R.id.search_short_video_name_tv)
        private val mVideoPcTV: TextView = itemView.findViewById(R.id.search_short_video_pc_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            val video = mList[position]
            // Horizontal space the grid spends outside its cells: two px25 side margins plus one
            // px18 gap, matching onCreateLayoutHelper. This width, together with a 2 equal to the
            // grid's span count, goes to fitRatio with the fixed ratio.
            val width = (DimenUtils.getDimension(R.dimen.px25_750) * 2 + DimenUtils.getDimension(R.dimen.px18_750)).toInt()
            DisplayUtils.fitRatio(1.78125F, width, 2, mVideoIV, mVideoIV.context)
            Glide.with(mVideoIV.context).load(video.thumb)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))).into(mVideoIV)

            mVideoNameTV.text = video.title

            // The label is reset first because holders are recycled; otherwise a cell that once
            // showed a count would keep it for a single-part video.
            mVideoPcTV.visibility = View.GONE

            // 几个分集
            val pc = video.paragraph?.pc ?: 0
            // For example, a pc of 3 shows "3p", while a pc of 1, a pc of 0 or a missing paragraph
            // leaves the label hidden.
            if (pc > 1) {
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = "${pc}p"
            }
            // mSource and mSearchWord are read when the tap happens, not when the cell is bound,
            // so a later setSourceAndSearchWord call still applies to cells already on screen.
            itemView.setOnClickListener {
                // ignore repeated clicks within one second
                if (ClickThrottle.getInstance().isAllowed("search_short_video_play_click", 1000L)) {
                    val context = itemView.context
                    val intent = Intent(context, VideoShortTopPlayActivity::class.java)
                    intent.putExtra("shortVideo", video)
                    intent.putExtra("from", "search_recommend_video")
                    intent.putExtra("play_source_page", "搜索_未搜索到结果")
                    itemView.context.startActivity(intent)
                    EventTracker.track(itemView.context, "search_video_play_count")
                    EventBuilder.create("search_result_click").apply {
                        put("source", mSource)
                        put("keyword", mSearchWord)
                        put("index", "精彩视频")
                        put("tab", "未搜索到结果")
                        put("action_area", "点击精彩视频")
                        send()
                    }
                }
            }
        }
    }


}
