/*
 * A RecyclerView adapter that shows one of three horizontal video lists, chosen by the type string
 * given at construction: tidbits, forecasts, or recommended videos, where the recommended list
 * also gets a trailing "more" cell. Each data setter replaces its backing list, clears the
 * impression set and redraws every row, and setCheckedPos marks one position as playing. Each view
 * holder binds either a video item or the more cell. It forwards clicks to the listener with a
 * numeric code and reports an item's impression once, until the next data change.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model2.data.parse.SvrForecast
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralmeza.common.base.stat.EventTracker

class SeriesHorizontalVideoDetailAdapter(videoType: String) : RecyclerView.Adapter<SeriesHorizontalVideoDetailAdapter.VideoViewHolder>() {

    private var mForecastList: List<SvrForecast> = ArrayList()
    private var mTidbitsList: List<HotVideoItem> = ArrayList()
    private var mRecommendVideoList: List<HotVideoItem> = ArrayList()

    private var mRecVideoAlbum: SvrSeriesRecVideoAlbum? = null

    private var mListener: SeriesViewClickListener? = null

    /**
     * Never changed after construction, so one adapter instance always serves a single list.
     */
    private var mVideoType: String = videoType
    /**
     * -1 matches no position, so no row shows the playing state until setCheckedPos is called.
     */
    private var mCheckedPosition: Int = -1

    /**
     * Items already reported as displayed, matched by HotVideoItem equality. Each data setter
     * clears it, so items shown again after a refresh are reported again.
     */
    private val mVideoImpressionReport = HashSet<HotVideoItem>()

    /**
     * Any type other than the first two counts the recommended list plus one extra cell. For
     * example, 4 videos give 5 cells, and position 4 is the more cell. An empty list still yields
     * 1.
     */
    override fun getItemCount(): Int {
        if (TextUtils.equals(mVideoType, "幕后花絮")) {
            return mTidbitsList.size
        } else if (TextUtils.equals(mVideoType, "官方预告")) {
            return mForecastList.size
        } else {
            return mRecommendVideoList.size + 1
        }

    }

    /**
     * A full refresh is needed so that both the previously checked row and the newly checked row
     * redraw their color and playing mark.
     */
    fun setCheckedPos(pos: Int) {
        mCheckedPosition = pos
        notifyDataSetChanged()
    }

    /**
     * A null list keeps the previous list, but impressions are still cleared and the rows redrawn.
     */
    fun setForecastData(list: List<SvrForecast>?) {
        mVideoImpressionReport.clear()
        list?.let {
            mForecastList = it
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: SeriesViewClickListener?) {

        mListener = listener
    }

    /**
     * The album is stored even when it is null, because a click on the more cell passes it to the
     * listener. A null videos list keeps the previous recommended list.
     */
    fun setRecommendVideoData(recVideoAlbum: SvrSeriesRecVideoAlbum?) {
        mVideoImpressionReport.clear()
        mRecVideoAlbum = recVideoAlbum
        recVideoAlbum?.let {
            val list = it.videos
            if (list != null) {
                mRecommendVideoList = list
            }
        }
        notifyDataSetChanged()
    }

    fun setTidbitsData(list: List<HotVideoItem>?) {
        mVideoImpressionReport.clear()
        list?.let {
            mTidbitsList = it
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // The position equal to the list size is the extra cell counted in getItemCount.
        if (TextUtils.equals(mVideoType, "推荐短视频") && position >= mRecommendVideoList.size) {
            holder.setMoreView(position)
        } else {
            holder.setViews(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_series_horizontal_video_detail_layout,
                        parent,
                        false))
    }


    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mHotVideoItem: HotVideoItem? = null

        private var mPos: Int = 0

        private val mThumbIV: ImageView = itemView.findViewById(R.id.video_thumb_iv)
        private val mForecastLabelIV: ImageView = itemView.findViewById(R.id.forecast_label_iv)
        private val mSeriesTitleTV: TextView = itemView.findViewById(R.id.recommend_series_title_tv)
        private val mMarkPlayingRL: RelativeLayout = itemView.findViewById(R.id.forecast_playing_rl)
        private val mVideoPcTV: TextView = itemView.findViewById(R.id.video_pc_tv)
        private val mDisplayStatView: DisplayStatView = itemView.findViewById(R.id.display_stat_view)

        init {
            initListener()
        }

        /**
         * The radius is truncated to whole pixels before the corners are rounded. The image is
         * center-cropped first.
         */
        private fun getRequestOptions(radius: Float): RequestOptions {
            val options = RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(radius.toInt()))
            return options
        }

        private fun initListener() {
            itemView.setOnClickListener {
                // The throttle key includes the type, so each list is throttled separately at 500
                // ms. Clicks on the already checked position are ignored.
                if (ClickThrottle.getInstance().isAllowed("forecast|tidbits|recommend" + mVideoType, 500) && mCheckedPosition != mPos) {
                    if (TextUtils.equals(mVideoType, "推荐短视频")) {
                        //如果点击了"推荐短视频"列表里的更多
                        if (mPos == mRecommendVideoList.size) {
                            // Code 21 opens the dialog with the whole album. It returns early
                            // because the more cell has no item.
                            mListener?.onShowDialogFragment(21, mRecVideoAlbum)
                            return@setOnClickListener
                        }
                    }
                    // The item is null for the more cell, so nothing past this point runs for it.
                    // The codes passed are 12, 11 and 20, one for each list type.
                    mHotVideoItem?.also {
                        when (mVideoType) {
                            "幕后花絮" -> {
                                mListener?.onItemViewClick(12, it, mPos)
                            }
                            "官方预告" -> {
                                mListener?.onItemViewClick(11, it, mPos)
                            }
                            "推荐短视频" -> {
                                mListener?.onItemViewClick(20, it, mPos)
                                EventTracker.track(itemView.context, "series_recommend_video_click")
                                EventTracker.track(itemView.context, "short_video_click_count", "剧集详情_推荐短视频")
                            }
                        }
                    }
                }
            }
            // The display view is configured with a 0.9 height rate and a 1000 threshold. Its
            // callback runs the impression report for whatever item the holder is currently bound
            // to.
            mDisplayStatView.let {
                it.setHeightRate(0.9f)
                it.setTimeThreshold(1000)
                it.setListener(object : DisplayStatView.OnDisplayListener {
                    override fun onDisplayed() {
                        mHotVideoItem?.also {
                            // The set check limits each item to one report per data load, even
                            // when its row is recycled and shown again.
                            if (!mVideoImpressionReport.contains(it)) {

                                ImpressionReporter.getInstance().report(it, "剧集详情")
                                mVideoImpressionReport.add(it)

                                if (TextUtils.equals(mVideoType, "推荐短视频")) {
                                    EventTracker.track(itemView.context, "series_recommend_video_show")
                                }
                            }
                        }
                    }
                })
            }
        }


        /**
         * Recycled holders keep the previous item's views, so the count label, playing mark and
         * title are reset here. Clearing Glide stops a pending load from replacing the more icon.
         */
        fun setMoreView(pos: Int) {
            mPos = pos
            mHotVideoItem = null

            mVideoPcTV.visibility = View.GONE
            mMarkPlayingRL.visibility = View.GONE
            mSeriesTitleTV.text = ""

            Glide.with(itemView.context).clear(mThumbIV)
            mThumbIV.setImageResource(R.mipmap.series_horizontal_video_more_icon)
        }


        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            mPos = pos

            // A forecast whose video is null leaves the item null. A null thumbnail is then
            // loaded, and clicks do nothing.
            mHotVideoItem = when (mVideoType) {
                "幕后花絮" -> {
                    mTidbitsList[pos]
                }
                "官方预告" -> {
                    mForecastList[pos].video
                }
                else -> {
                    mRecommendVideoList[pos]
                }
            }
            Glide.with(itemView.context).load(mHotVideoItem?.thumb)
                    .apply(getRequestOptions(DimenUtils.getDimension(R.dimen.px5_750)))
                    .into(mThumbIV)

            mSeriesTitleTV.text = mHotVideoItem?.title

            // The checked row gets the highlight color and the playing overlay. Every other row is
            // reset, because holders are reused.
            if (mCheckedPosition == pos) {
                mSeriesTitleTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593))
                mMarkPlayingRL.visibility = View.VISIBLE
            } else {
                mSeriesTitleTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc))
                mMarkPlayingRL.visibility = View.GONE
            }

            if (TextUtils.equals(mVideoType, "官方预告")) {
                // 官方预告显示官方预告图标，花絮不显示
                mForecastLabelIV.visibility = View.VISIBLE
            }

            // The label is hidden first, so a reused holder never keeps a stale count.
            mVideoPcTV.visibility = View.GONE
            // A missing paragraph counts as 0. Only recommended videos with pc above 1 show the
            // label, for example pc 3 shows "3P".
            val pc = mHotVideoItem?.paragraph?.pc ?: 0
            if (pc > 1 && TextUtils.equals(mVideoType, "推荐短视频")) {
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = "${pc}P"
            }
        }
    }
}
