/*
 * Shows a single-column feed of video items led by at most one ad row, built from two lists: video
 * pages supplied through the page-presenter methods and ad units delivered asynchronously to the
 * stream-agent callback. Any change to either list triggers a full redraw, after which each
 * holder's setViews maps its adapter position to the ad or to a video index. Holders record video
 * impressions in a set shared by the whole adapter, so an item is reported at most once until
 * setPageItems resets it. setAdPlace must be called for any ad to appear, since it creates the
 * agent that loads units and handles ad clicks.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.ad.stream.BayesStreamAgent
import com.brirenix.hanju.ad.stream.BayesStreamUnit
import com.brirenix.hanju.model.bean.carp.CarpPlacement
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SeriesDynamicAdapter : DelegateAdapter.Adapter<SeriesDynamicAdapter.SeriesDynamicViewHolder>(),
    IPagePresenter<SrvFeedVideoItem>, BayesStreamAgent.StreamAgentCallback {

    /**
     * Replaced wholesale by setPageItems, which stores the caller's list itself, so later
     * appendPageItems calls add to that same list object.
     */
    private var mList: MutableList<SrvFeedVideoItem> = mutableListOf()
    /**
     * Filled by onStreamLoaded and emptied by setAdPlace; only element 0 is ever displayed.
     */
    private var mAdList: MutableList<BayesStreamUnit> = mutableListOf()
    private var mStreamAgent: BayesStreamAgent? = null
    /**
     * Shared by every holder; membership relies on HotVideoItem's equals and hashCode.
     */
    private val mVideoImpressionReport = HashSet<HotVideoItem>() // 视频Item曝光去重

    /**
     * Redraws every row rather than only the inserted range, so the shifted positions after the
     * optional ad row never need separate handling.
     */
    override fun appendPageItems(items: MutableList<SrvFeedVideoItem>) {
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Only the first ad unit is shown, before the videos in adapter order, so the count is the
        // videos plus one row when any ad is loaded; setViews maps a position back to a video index.
        return (if (mAdList.isNotEmpty()) 1 else 0) + mList.size
    }

    /**
     * One vertical column whose bottom padding comes from a dimension resource.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val helper = LinearLayoutHelper()
        helper.setPaddingBottom(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        return helper
    }

    /**
     * A null result is ignored; units accumulate across loads, but only the first one is rendered.
     */
    override fun onStreamLoaded(streamUnits: MutableList<BayesStreamUnit>?) {
        streamUnits?.let { mAdList.addAll(it); notifyDataSetChanged() }
    }

    /**
     * The ad row is removed and redrawn before the old agent is released, so no row keeps drawing
     * a unit from the released agent; the new agent receives this adapter as its callback, so its
     * units arrive through onStreamLoaded.
     */
    fun setAdPlace(placeAd: CarpPlacement, sid: String) {
        mAdList.clear()
        notifyDataSetChanged()
        mStreamAgent?.release()
        mStreamAgent = BayesStreamAgent(2, this, placeAd, sid)
        mStreamAgent?.start()
    }

    private var mListener: SeriesViewClickListener? = null

    fun setListener(listener: SeriesViewClickListener?) {
        mListener = listener
    }

    /**
     * Clearing the dedup set lets a fresh page set report impressions again, while appended pages
     * keep the existing history.
     */
    override fun setPageItems(items: MutableList<SrvFeedVideoItem>) {
        mVideoImpressionReport.clear()
        mList = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SeriesDynamicViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesDynamicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_video, parent, false)
        return SeriesDynamicViewHolder(view)
    }

    /**
     * Holders are reused between the ad row and video rows, so setViews must reset click handling
     * and visibility on every bind.
     */
    inner class SeriesDynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mDynamicTypeTV = itemView.findViewById<TextView>(R.id.dynamic_type_tv)
        private val mDynamicIV = itemView.findViewById<ImageView>(R.id.dynamic_iv)
        private val mDynamicTitleTV = itemView.findViewById<TextView>(R.id.dynamic_title_tv)
        private val mPlayAndPostCountLL =
            itemView.findViewById<LinearLayout>(R.id.dynamic_play_and_post_count_ll)
        private val mDynamicPlayCountTV = itemView.findViewById<TextView>(R.id.dynamic_play_count_tv)
        private val mDynamicPostCountTV = itemView.findViewById<TextView>(R.id.dynamic_post_count_tv)
        private val mAdIconIV = itemView.findViewById<ImageView>(R.id.ad_icon_iv)
        private val mVideoPcTV = itemView.findViewById<TextView>(R.id.video_pc_tv)
        private val mDisplayStatView = itemView.findViewById<DisplayStatView>(R.id.display_stat_view)
        /**
         * Index into mList, not the adapter position; it is one less than the position whenever an
         * ad row exists.
         */
        private var mPos = 0
        private var mHotVideoItem: HotVideoItem? = null
        /**
         * Sentinel coordinates that are reported until the first ACTION_DOWN on the ad row is
         * recorded.
         */
        private var mClickDownX = -999
        private var mClickDownY = -999
        /**
         * The throttle key is shared by all holders, so two taps on different rows within 500 ms
         * count as one.
         */
        private val mVideoClickListener = View.OnClickListener {
            mHotVideoItem?.let { item ->
                if (!ClickThrottle.getInstance().isAllowed("dynamic_click", 500)) {
                    return@OnClickListener
                }
                mListener?.onItemViewClick(13, item, mPos)
            }
        }

        init {
            itemView.setOnClickListener(mVideoClickListener)
            mDisplayStatView.heightRate = 0.9f
            mDisplayStatView.timeThreshold = 1000
            // Reports only the item currently bound, skipping it if any holder has already
            // reported it since the last setPageItems.
            mDisplayStatView.listener = object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    mHotVideoItem?.let {
                        if (!mVideoImpressionReport.contains(it)) {
                            ImpressionReporter.getInstance().report(it, "剧集详情")
                            mVideoImpressionReport.add(it)
                        }
                    }
                }
            }
        }

        /**
         * Crops to fill the view first and then rounds the corners; the radius is truncated to
         * whole pixels.
         */
        private fun getRequestOptions(radius: Float): RequestOptions {
            return RequestOptions().transform(CenterCrop(), RoundedCorners(radius.toInt()))
        }

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            var innerPos = pos
            if (pos == 0) {
                mDynamicTypeTV.visibility = View.VISIBLE
            } else {
                mDynamicTypeTV.visibility = View.GONE
            }
            if (mAdList.size > 0) {
                if (pos == 0) {
                    val data = mAdList[0]
                    Glide.with(itemView.context)
                        .load(data.bitmap)
                        .apply(getRequestOptions(DimenUtils.getDimension(R.dimen.px5_750)))
                        .into(mDynamicIV)
                    mDynamicTitleTV.text = data.title
                    mAdIconIV.visibility = View.VISIBLE
                    mPlayAndPostCountLL.visibility = View.GONE
                    mStreamAgent?.bindImage(mDynamicIV)
                    // Returning false leaves the event unconsumed so the click listener below
                    // still fires, with the press point already stored.
                    itemView.setOnTouchListener { _, event ->
                        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                            mClickDownX = event.x.toInt()
                            mClickDownY = event.y.toInt()
                        }
                        false
                    }

                    itemView.setOnClickListener {
                        mStreamAgent?.reportClick(
                            itemView.context,
                            mClickDownX,
                            mClickDownY,
                            itemView.width,
                            itemView.height
                        )
                    }
                    // Returning here skips the video binding, so the counts and part labels are
                    // not reset on the ad row.
                    return
                } else {
                    innerPos -= 1
                }
            }
            mPos = innerPos
            // Restores the video handler in case this holder last showed the ad row, which
            // replaced it.
            itemView.setOnClickListener(mVideoClickListener)
            mAdIconIV.visibility = View.GONE
            mHotVideoItem = mList[mPos]
            Glide.with(itemView.context)
                .load(mHotVideoItem?.thumb)
                .apply(getRequestOptions(DimenUtils.getDimension(R.dimen.px5_750)))
                .into(mDynamicIV)
            mDynamicTitleTV.text = mHotVideoItem?.title
            // Counts are shown only from 10 plays upward; for example, 9 plays hides the whole
            // block, and a missing post count is shown as 0.
            val playCount = mHotVideoItem?.count?.play
            if (playCount != null && playCount >= 10) {
                mPlayAndPostCountLL.visibility = View.VISIBLE
                mDynamicPlayCountTV.text = NumberFormatter.formatCount(playCount)
                mDynamicPostCountTV.text =
                    NumberFormatter.formatCount(mHotVideoItem?.count?.post ?: 0)
            } else {
                mPlayAndPostCountLL.visibility = View.GONE
            }
            // Hidden by default; a pc of 3 shows "3P", while a missing or single part leaves it
            // hidden.
            mVideoPcTV.visibility = View.GONE
            val pc = mHotVideoItem?.paragraph?.pc ?: 0
            if (pc > 1) {
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = "${pc}P"
            }
        }
    }
}
