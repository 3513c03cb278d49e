/*
 * Shows one of three video lists in a RecyclerView, chosen by the video type string given at
 * construction. "幕后花絮" uses the HotVideoItem list, "官方预告" uses the video of each SvrForecast, and
 * any other value uses the paged SvrRecommendHotVideoItem list fed through IPagePresenter. Each
 * setter replaces or extends its list and then redraws the whole list. The view holder takes its
 * item from the active list on bind and marks the checked row as playing. It forwards throttled
 * clicks to the listener with a per-type code and reports each item's first display once per
 * adapter.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model2.data.parse.SvrForecast
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SeriesHorizontalVideoMoreAdapter(videoType: String) : RecyclerView.Adapter<SeriesHorizontalVideoMoreAdapter.MoreVideoViewHolder>(), IPagePresenter<SvrRecommendHotVideoItem> {

    /**
     * The setters keep the previous list when given null, and only the list matching mVideoType is
     * ever read.
     */
    private var mTidbitsList: List<HotVideoItem> = ArrayList()
    private var mForecastList: List<SvrForecast> = ArrayList()
    /**
     * setPageItems stores the caller's list itself, so appendPageItems adds into that same list
     * object.
     */
    private var mRecommendVideoList: MutableList<SvrRecommendHotVideoItem> = ArrayList()

    /**
     * Holds the items already reported as displayed. Duplicates are judged by HotVideoItem's
     * equals and hashCode, and the set is never cleared, so each item is reported at most once for
     * the adapter's life.
     */
    private val mVideoImpressionReport = HashSet<HotVideoItem>()

    private var mListener: SeriesViewClickListener? = null

    /**
     * Position of the row marked as playing, or -1 for none. Clicks on this position are ignored.
     */
    private var mCheckedPos = -1

    fun getCheckedPos(): Int = mCheckedPos

    private var  mVideoType: String = videoType

    fun setTidbitsData(list: List<HotVideoItem>?) {
        if (list != null) {
            mTidbitsList = list
        }
        notifyDataSetChanged()
    }

    fun setForecastData(list: List<SvrForecast>?) {
        if (list != null) {
            mForecastList = list
        }
        notifyDataSetChanged()
    }

    override fun setPageItems(items: MutableList<SvrRecommendHotVideoItem>) {
        mRecommendVideoList = items
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: MutableList<SvrRecommendHotVideoItem>) {
        mRecommendVideoList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * A selection is kept only for this adapter's own type: setCheckedPos(4, anotherType) stores
     * -1 and clears the mark, while the matching type stores 4.
     */
    fun setCheckedPos(pos: Int, videoType : String) {

        mCheckedPos = if (!TextUtils.equals(mVideoType,videoType)) {
            -1
        } else {
            pos
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: SeriesViewClickListener?) {
        mListener = listener
    }


    /**
     * Returns the size of the list the type selects. A type other than the two named strings falls
     * back to the recommend list, which is the same choice setViews makes.
     */
    override fun getItemCount(): Int {
        var count = mRecommendVideoList.size
        if (TextUtils.equals(mVideoType, "幕后花絮")){
            count = mTidbitsList.size
        } else if (TextUtils.equals(mVideoType, "官方预告")){
            count = mForecastList.size
        }
        return count
    }

    override fun onBindViewHolder(holder: MoreVideoViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreVideoViewHolder {
        return MoreVideoViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dynamic_video, parent, false))
    }

    /**
     * The holder caches mPos and mHotVideoItem, so the click and display listeners, created once
     * in init, act on whatever row was bound last.
     */
    inner class MoreVideoViewHolder(b: View) : RecyclerView.ViewHolder(b) {

        private var mHotVideoItem: HotVideoItem? = null

        private var mPos = 0

        private val mThumbIV = b.findViewById<ImageView>(R.id.dynamic_iv)

        private val mForecastLabelIV = b.findViewById<ImageView>(R.id.forecast_label_iv)

        private val mSeriesTitleTV = b.findViewById<TextView>(R.id.dynamic_title_tv)

        private val mPlayAndPostCountLL = b.findViewById<LinearLayout>(R.id.dynamic_play_and_post_count_ll)
        private val mPlayCountTV = b.findViewById<TextView>(R.id.dynamic_play_count_tv)
        private val mPostCountTV = b.findViewById<TextView>(R.id.dynamic_post_count_tv)
        private val mMarkPlayingRL = b.findViewById<RelativeLayout>(R.id.dynamic_playing_rl)
        private val mVideoPcTV = b.findViewById<TextView>(R.id.video_pc_tv)

        private val mDisplayStatView = b.findViewById<DisplayStatView>(R.id.display_stat_view)

        init {
            b.setOnClickListener {
                mHotVideoItem?.apply {
                    // The key includes mVideoType, which gives each type its own throttle key.
                    val clickKey = "forecast|tidbits|recommend$mVideoType"
                    // ignores repeated clicks within 500 ms and clicks on the item already playing
                    if (ClickThrottle.getInstance().isAllowed(clickKey, 500L) && mCheckedPos != mPos) {
                        // A type outside the three strings passes both checks but notifies no one.
                        when (mVideoType) {
                            "官方预告" -> mListener?.onItemViewClick(11, this, mPos)
                            "幕后花絮" -> mListener?.onItemViewClick(12, this, mPos)
                            "推荐短视频" -> {
                                mListener?.onItemViewClick(20, this, mPos)
                                EventTracker.track(b.context, "series_recommend_video_click")
                                EventTracker.track(b.context, "short_video_click_count", "剧集详情_推荐短视频")
                            }
                        }
                    }
                }
            }
            // DisplayStatView decides when onDisplayed fires, using the 0.9 height rate and the
            // 1000 time threshold set here.
            mDisplayStatView.apply {
                setHeightRate(0.9f)
                setTimeThreshold(1000)
                setListener(object : DisplayStatView.OnDisplayListener {
                    override fun onDisplayed() {
                        mHotVideoItem?.let {
                            if (!mVideoImpressionReport.contains(it)) {
                                ImpressionReporter.getInstance().report(it, "剧集详情")
                                mVideoImpressionReport.add(it)
                                // Only the "推荐短视频" type sends a tracking event on top of the
                                // impression report.
                                when (mVideoType) {
                                    "推荐短视频" -> EventTracker.track(b.context, "series_recommend_video_show")
                                }
                            }
                        }
                    }
                })
            }
        }

        /**
         * Center-crops first and then rounds the corners. The float radius is truncated to whole
         * pixels.
         */
        private fun getRequestOptions(radius: Float): RequestOptions {
            return RequestOptions().transform(CenterCrop(), RoundedCorners(radius.toInt()))
        }

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            mPos = pos
            // pos comes from the same list that getItemCount measured for this type.
            mHotVideoItem = when {
                TextUtils.equals(mVideoType, "幕后花絮") -> mTidbitsList[pos]
                TextUtils.equals(mVideoType, "官方预告") -> mForecastList[pos].video
                else -> mRecommendVideoList[pos]
            }
            Glide.with(itemView.context)
                    .load(mHotVideoItem?.thumb)
                    .apply(getRequestOptions(DimenUtils.getDimension(R.dimen.px5_750)))
                    .into(mThumbIV)
            mSeriesTitleTV.text = mHotVideoItem?.title

            // A play count below 10 hides the whole play and post row: 9 hides it, while 10 shows
            // the formatted play and post counts, with a null post count shown as 0.
            var playCount = mHotVideoItem?.count?.play ?: 0
            if (playCount < 10) {
                mPlayAndPostCountLL.visibility = View.GONE
            } else {
                mPlayAndPostCountLL.visibility = View.VISIBLE
                mPlayCountTV.text = NumberFormatter.formatCount(playCount)
                mPostCountTV.text = NumberFormatter.formatCount(mHotVideoItem?.count?.post ?: 0)
            }
            if (TextUtils.equals(mVideoType, "官方预告")) {
                mForecastLabelIV.visibility = View.VISIBLE
            }
            // Both branches set the color and the playing mark, so a recycled row never keeps an
            // old playing state.
            if (mCheckedPos == pos) {
                mSeriesTitleTV.setTextColor(ColorUtils2.getColor((R.color.title_color_ff5593_dark_80_ff5593)))
                mMarkPlayingRL.visibility = View.VISIBLE
            } else {
                mSeriesTitleTV.setTextColor(ColorUtils2.getColor((R.color.title2_color_333333_dark_cccccc)))
                mMarkPlayingRL.visibility = View.GONE
            }
            // The badge is hidden first so that a recycled row shows it only when this item
            // qualifies. On the "推荐短视频" type, a pc of 3 shows "3P", while a pc of 1 or null shows
            // nothing.
            mVideoPcTV.visibility = View.GONE
            val pc = mHotVideoItem?.paragraph?.pc?:0
            if(pc >1 && TextUtils.equals(mVideoType, "推荐短视频")){
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = pc.toString()+"P"
            }
        }
    }
}
