/*
 * Feeds a RecyclerView with recommended videos from an album, followed by one extra trailing
 * "more" cell. setRecommendVideoData stores the album and its video list, resets the impression
 * record and rebinds everything. onBindViewHolder sends each position either to the video binding
 * or to the "more" binding. The inner holder reads the adapter's list, album, listener and
 * impression set, so taps and impressions go through the adapter's current state.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SeriesVerticalVideoDetailAdapter:
        RecyclerView.Adapter<SeriesVerticalVideoDetailAdapter.VideoViwHolder>() {

    private var mListener: SeriesViewClickListener? = null
    private var mRecommendVideoList: List<HotVideoItem> = mutableListOf()
    private var mRecVideoAlbum: SvrSeriesRecVideoAlbum? = null
    /**
     * Shared by all holders, so each item is reported once per data set. Lookups rely on
     * HotVideoItem's equals and hashCode.
     */
    private val mVideoImpressionReport: HashSet<HotVideoItem> = hashSetOf()

    override fun getItemCount(): Int {
        // The extra slot is the "more" cell, so an empty list still shows one item.
        return mRecommendVideoList.size + 1
    }

    fun setListener(listener: SeriesViewClickListener?) {
        this.mListener = listener
    }

    fun setRecommendVideoData(recVideoAlbum: SvrSeriesRecVideoAlbum?) {
        // Cleared first so items in a new data set report impressions again.
        mVideoImpressionReport.clear()
        mRecVideoAlbum = recVideoAlbum
        // If the album or its videos is null, the previous list stays in place.
        mRecVideoAlbum?.videos?.let {
            mRecommendVideoList = it
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoViwHolder, position: Int) {
        // The position after the last video shows the "more" entry.
        if (position < mRecommendVideoList.size) {
            holder.setViews(position)
        } else {
            holder.setMoreViews(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViwHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_series_vertical_video_detail_layout, parent, false)
        return VideoViwHolder(view)
    }

    inner class VideoViwHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mHotVideoItem: HotVideoItem? = null
        private val mThumbIV = itemView.findViewById<ImageView>(R.id.video_thumb_iv)
        private val mTitleTV = itemView.findViewById<TextView>(R.id.video_title_tv)
        private val mVideoPcTV = itemView.findViewById<TextView>(R.id.video_pc_tv)
        private val mDisplayStatView = itemView.findViewById<DisplayStatView>(R.id.display_stat_view)
        private var mPos: Int = 0

        init {
            initListener()
        }

        /**
         * The radius is truncated to whole pixels, so 10.7f becomes 10.
         */
        private fun getRequestOptions(radius: Float): RequestOptions {
            return RequestOptions().transform(CenterCrop(), RoundedCorners(radius.toInt()))
        }

        private fun initListener() {
            itemView.setOnClickListener {
                // The throttle key is a fixed string, so taps on any cell share one 500 ms window.
                if (ClickThrottle.getInstance().isAllowed("vertical_recommend_video", 500L)) {
                    // mPos equal to the list size marks the trailing "more" cell set by
                    // setMoreViews.
                    if (mPos == mRecommendVideoList.size) {
                        mListener?.onShowDialogFragment(23, mRecVideoAlbum)
                    } else {
                        mListener?.onItemViewClick(22, mRecVideoAlbum, mPos)
                        EventTracker.track(itemView.context, "series_recommend_video_click")
                        EventTracker.track(itemView.context, "short_video_click_count", "剧集详情_推荐短视频")
                    }
                }
            }

            mDisplayStatView.setHeightRate(0.9f)
            mDisplayStatView.setTimeThreshold(1000)
            mDisplayStatView.setListener(object: DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    // Null on the "more" cell, so it never reports an impression.
                    mHotVideoItem?.let {
                        if (!mVideoImpressionReport.contains(it)) {
                            ImpressionReporter.getInstance().report(it, "剧集详情")
                            mVideoImpressionReport.add(it)
                            EventTracker.track(itemView.context, "series_recommend_video_show")
                        }
                    }
                }
            })
        }

        fun setMoreViews(pos: Int) {
            // Cleared so a recycled holder stops reporting the video it showed before.
            mHotVideoItem = null
            mPos = pos
            mVideoPcTV.visibility = View.GONE
            mTitleTV.text = ""
            // Cancels any pending thumbnail load on this recycled view so it cannot overwrite the
            // icon.
            Glide.with(itemView.context).clear(mThumbIV)
            mThumbIV.setImageResource(R.mipmap.series_vertical_video_more_icon)
        }

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            mPos = pos
            mHotVideoItem = mRecommendVideoList[pos]

            Glide.with(itemView.context)
                    .load(mHotVideoItem?.thumbInfo?.thumb?.url ?: mHotVideoItem?.thumb)
                    .apply(getRequestOptions(DimenUtils.getDimension(R.dimen.px10_750)))
                    .into(mThumbIV)
            mTitleTV.text = mHotVideoItem?.title

            // Reset first because a recycled holder may still show the count from an earlier item.
            mVideoPcTV.visibility = View.GONE
            val pc = mHotVideoItem?.paragraph?.pc ?:0
            // Only counts above one are shown, so pc 3 reads "3P" while 1 or a missing value hides
            // the label.
            if (pc > 1) {
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = pc.toString() + "P"
            }
        }
    }

}
