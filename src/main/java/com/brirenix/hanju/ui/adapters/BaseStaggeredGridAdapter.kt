/*
 * Feeds a two-column staggered grid inside a vlayout DelegateAdapter, showing series cards and
 * short-video cards from one list. setPageItems and appendPageItems fill mData; getItemViewType
 * picks the layout, and onBindViewHolder unwraps each item through parseData before the matching
 * holder binds it. A holder that gets the wrong kind of data is hidden. Each bound card attaches
 * an impression listener, which reports each item once through the adapter-wide sets
 * mSeriesShowStat and mShortVideosStat, and a throttled click listener that opens a player screen.
 * mFrom chooses the event labels and extras, and open hooks let subclasses change the title, long
 * click and intent extras.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.PagerHelper
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionReporter
import com.brirenix.hanju.model.provider.VideoReadStore
import com.brirenix.hanju.model2.data.parse.SvrStaggeredGridBean
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.brirenix.hanju.ui.view.RoundedImageView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * T is left open, so mData may hold SvrStaggeredGridBean wrappers, bare SeriesView2 or bare
 * HotVideoItem. mFrom is fixed at construction and is read by both holders when reporting and when
 * clicked.
 */
open class BaseStaggeredGridAdapter<T>(private val mFrom: Int) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<T> {

    companion object {
        /**
         * ITEM_TYPE_SERIES and ITEM_TYPE_SHORT_VIDEO serve both as RecyclerView view types and as
         * the values compared against SvrStaggeredGridBean.type.
         */
        private const val ITEM_TYPE_SERIES = 1
        const val ITEM_TYPE_SHORT_VIDEO = 2
        const val ITEM_TYPE_BANNER = 3
        /**
         * Every DisplayStatView gets these two values on each bind: a height rate of 0.7 and a
         * threshold of 2000 ms.
         */
        private const val IMPRESSION_HEIGHT_RATE = 0.7f
        private const val IMPRESSION_TIME_THRESHOLD_MS = 2000L
    }

    /**
     * Stays null until onCreateLayoutHelper runs, so clearWhenRefresh does nothing before the
     * layout helper exists.
     */
    private var mHelper: StaggeredGridLayoutHelper? = null
    private var mItemClickListener: ItemClickListener<Any>? = null
    protected var mData: MutableList<T> = mutableListOf()
    /**
     * Holds the gvid of each video already reported as shown. The set lives as long as the adapter
     * and is not emptied by setPageItems, so an item that comes back after a refresh is not
     * reported again.
     */
    private var mShortVideosStat: MutableSet<String> = mutableSetOf()
    /**
     * Checks use SeriesView2 equality, so whether a reloaded copy of the same series counts as
     * already reported depends on how that class defines equals.
     */
    private val mSeriesShowStat: MutableSet<SeriesView2> = mutableSetOf()

    /**
     * Replaces the whole list and rebinds every row.
     */
    override fun setPageItems(items: List<T>) {
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Adds to the end of the list, but still notifies a full data change rather than an inserted
     * range, so every visible card is rebound.
     */
    override fun appendPageItems(items: List<T>) {
        mData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Clears the staggered helper's state so a new page of items starts with fresh column layout.
     */
    fun clearWhenRefresh() {
        mHelper?.onClear(null)
    }


    /**
     * Stores the helper so clearWhenRefresh can reach it later. The non-null assertion comes right
     * after the assignment above.
     */
    override fun onCreateLayoutHelper(): StaggeredGridLayoutHelper {
        mHelper = StaggeredGridLayoutHelper(2)
        mHelper?.setHGap(DimenUtils.getDimension(R.dimen.px2_750).toInt())
        mHelper?.setMarginLeft(DimenUtils.getDimension(R.dimen.px16_750).toInt())
        mHelper?.setMarginRight(DimenUtils.getDimension(R.dimen.px16_750).toInt())
        return mHelper!!
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Since && binds tighter than ||, a row is a series if it is a bean of series type or any
     * SeriesView2. Everything else, including a bean of type 2 and positions outside the list,
     * falls through to the short-video type.
     */
    override fun getItemViewType(position: Int): Int {
        mData.let {
            if (position in it.indices) {
                val i = it[position]
                if (i is SvrStaggeredGridBean && i.type == ITEM_TYPE_SERIES || i is SeriesView2) {
                    return ITEM_TYPE_SERIES
                }
            }
        }
        return ITEM_TYPE_SHORT_VIDEO
    }

    /**
     * Any unknown view type also gets the short-video layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_SERIES ->
                SeriesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_series_staggered_grid, parent, false))
            ITEM_TYPE_SHORT_VIDEO ->
                ShortVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_short_video_staggered_grid, parent, false))
            else ->
                ShortVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_short_video_staggered_grid, parent, false))
        }
    }

    // Unwraps a grid bean into its series or video; other items are returned as they are
    private fun parseData(position: Int): Any? {
        // A position outside the list returns null, and a bean whose type is neither 1 nor 2 is
        // returned still wrapped. onBindViewHolder hides the card in both cases.
        mData.let {
            val size = it.size
            if (position < 0 || size <= position) {
                return null
            }
            var item: Any? = it[position]
            if (item is SvrStaggeredGridBean && item.type == ITEM_TYPE_SERIES) {
                return item.series
            }
            if (item is SvrStaggeredGridBean && item.type == ITEM_TYPE_SHORT_VIDEO) {
                item = item.video
            }
            return item
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = parseData(position)
        // When holder and data types disagree, the card is hidden and its click listeners are
        // cleared, so a recycled holder does not show or open its previous item.
        holder.itemView.visibility = View.VISIBLE
        // The star projection is needed because the holders are inner classes of a generic class.
        if (holder is BaseStaggeredGridAdapter<*>.ShortVideoViewHolder && data is HotVideoItem) {
            holder.setViews(position, data)
        } else if (holder is BaseStaggeredGridAdapter<*>.SeriesViewHolder && data is SeriesView2) {
            holder.setViews(position, data)
        } else {
            holder.itemView.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
        }
    }

    /**
     * By default the title is plain. titleTV and position are passed only so overrides can use
     * them.
     */
    open fun getShortVideoTitle(item: HotVideoItem, titleTV: TextView, position: Int): SpannableStringBuilder {
        return SpannableStringBuilder().append(item.title)
    }

    /**
     * Fills the "source" extra of a series click. Values of mFrom other than 1 to 3 give an empty
     * string.
     */
    private fun getSource(): String {
        return when (mFrom) {
            1 -> "推荐首页"
            2 -> "明星首页"
            3 -> "明星详情"
            else -> ""
        }
    }

    /**
     * Fills the "refer" extra of a series click, with the same mFrom mapping and the same empty
     * fallback as getSource.
     */
    private fun getRefer(): String {
        return when (mFrom) {
            1 -> "recommend_index"
            2 -> "recommend_star"
            3 -> "star_detail"
            else -> ""
        }
    }

    /**
     * Does nothing by default. The long-click listener still returns true, so the press is
     * consumed.
     */
    open fun onLongClick(item: HotVideoItem, position: Int) {

    }

    /**
     * Called after the base extras are set, so an override can add to or overwrite "from" and the
     * start geometry.
     */
    open fun putExtraDataWhenClickShortVideo(item: HotVideoItem, position: Int, intent: Intent) {
        intent.putExtra("shortVideo", item)
    }

    fun setItemClickListener(listener: ItemClickListener<Any>?) {
        mItemClickListener = listener
    }

    /**
     * Inner, so the holder can read the adapter's impression set and mFrom.
     */
    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mThumbIV: RoundedImageView = itemView.findViewById(R.id.series_thumb_iv)
        private val mUpdateInfoTV: TextView = itemView.findViewById(R.id.series_update_info_tv)
        private val mCategoryIV: ImageView = itemView.findViewById(R.id.series_category_iv)
        private val mTitleTV: TextView = itemView.findViewById(R.id.series_title_tv)
        private val mIntroTV: TextView = itemView.findViewById(R.id.series_intro_tv)
        private val mMovieRankTV: TextView = itemView.findViewById(R.id.movie_rank_tv)
        private val mMovieRankGroup: Group = itemView.findViewById(R.id.movie_rank_group)
        private val mShadowIV: ImageView = itemView.findViewById(R.id.shadow_iv)
        private val mDisplayStatView: DisplayStatView = itemView.findViewById(R.id.series_display_stat_view)

        /**
         * Every view is reset on each bind because holders are recycled. For example, the rank
         * group is hidden first and then shown again only for category 3.
         */
        fun setViews(position: Int, seriesView: SeriesView2) {
            PagerHelper.loadSeriesViewThumb(seriesView, mThumbIV)
            mUpdateInfoTV.text = seriesView.conerMemo
            mTitleTV.text = seriesView.name
            mIntroTV.text = seriesView.shorthand
            // Also used as the label of the show and click events.
            var categoryName = "剧集"
            mMovieRankGroup.visibility = View.GONE
            when (seriesView.category) {
                2 -> {
                    categoryName = "综艺"
                    mCategoryIV.setImageResource(R.mipmap.staggered_grid_variety_icon)
                }
                3 -> {
                    categoryName = "电影"
                    mMovieRankGroup.visibility = View.VISIBLE
                    mCategoryIV.setImageResource(R.mipmap.staggered_grid_movie_icon)
                    // The stored rank is divided by ten, so a rank of 85 shows as "8.5".
                    mMovieRankTV.text = (seriesView.rank / 10f).toString()
                }
                else -> mCategoryIV.setImageResource(R.mipmap.staggered_grid_series_icon)
            }
            // The shadow image appears only outside dark mode.
            if (ThemeConfig.mode.isDarkMode()) {
                mShadowIV.visibility = View.GONE
            } else {
                mShadowIV.visibility = View.VISIBLE
            }
            mDisplayStatView.setHeightRate(IMPRESSION_HEIGHT_RATE)
            mDisplayStatView.setTimeThreshold(IMPRESSION_TIME_THRESHOLD_MS)
            // The listener is replaced on each bind, so it always closes over the series currently
            // bound.
            mDisplayStatView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    // Each series is reported as shown only once
                    if (!mSeriesShowStat.contains(seriesView)) {
                        mSeriesShowStat.add(seriesView)
                        EventTracker.track(itemView.context, "index_flow_series_show", categoryName)
                    }
                }
            })
            // Each tap builds a fresh intent through VideoJumpHelper carrying the series id and
            // name plus the refer and source strings for mFrom.
            itemView.setOnClickListener(object : ThrottledClickListener("series_click", 500) {
                override fun onThrottledClick(v: View) {
                    val intent = VideoJumpHelper.createIntent(v.context).apply {
                        putExtra("seriesId", seriesView.sid)
                        putExtra("series_name", seriesView.name)
                        putExtra("refer", getRefer())
                        putExtra("source", getSource())
                    }
                    VideoJumpHelper.start(v.context, intent)
                    EventTracker.track(itemView.context, "index_flow_series_click", categoryName)
                }

            })
        }
    }

    inner class ShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mVideoThumbIV: ImageView = itemView.findViewById(R.id.video_thumb_iv)
        private val mVideoPcTV: TextView = itemView.findViewById(R.id.video_pc_tv)
        private val mVideoPlayCountTV: TextView = itemView.findViewById(R.id.video_play_count_tv)
        private val mVideoCommentCountTV: TextView = itemView.findViewById(R.id.video_comment_count_tv)
        private val mVideoDurationTV: TextView = itemView.findViewById(R.id.video_duration_tv)
        private val mVideoTitleTV: TextView = itemView.findViewById(R.id.video_title_tv)
        private val mShadowIV: ImageView = itemView.findViewById(R.id.shadow_iv)
        private val mDisplayStateView: DisplayStatView = itemView.findViewById(R.id.video_display_stat_view)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int, item: HotVideoItem) {
            // Warms Glide's disk cache with the image; the visible thumb is loaded separately by
            // PagerHelper on the next line.
            val requestManager = Glide.with(itemView.context)
            // Prefers the first frame of the video over the plain thumb
            requestManager.load(item.thumbInfo?.firstFrame?.url ?: item.thumb).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).preload()
            PagerHelper.loadShortVideoThumb(item, mVideoThumbIV)
            // A missing count or duration is shown as zero.
            mVideoPlayCountTV.text = NumberFormatter.formatCount(item.count?.play ?: 0)
            mVideoCommentCountTV.text = NumberFormatter.formatCount(item.count?.post ?: 0)
            mVideoDurationTV.text = NumberFormatter.formatDuration(item.paragraph?.pd ?: 0)
            // The part badge is hidden first, then shown only when pc is above 1. A pc of 3 shows
            // "3P"; a pc of 1 leaves it hidden.
            mVideoPcTV.visibility = View.GONE
            item.paragraph?.let {
                if (it.pc > 1) {
                    mVideoPcTV.visibility = View.VISIBLE
                    mVideoPcTV.text = "${it.pc}P"
                }
            }
            mVideoTitleTV.text = getShortVideoTitle(item, mVideoTitleTV, position)
            // Titles of read videos use the dimmer color. The click handler below marks a video
            // read.
            if (VideoReadStore.isRead(item.gvid)) {
                mVideoTitleTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
            } else {
                mVideoTitleTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc))
            }
            if (ThemeConfig.mode.isDarkMode()) {
                mShadowIV.visibility = View.GONE
            } else {
                mShadowIV.visibility = View.VISIBLE
            }
            mDisplayStateView.setHeightRate(IMPRESSION_HEIGHT_RATE)
            mDisplayStateView.setTimeThreshold(IMPRESSION_TIME_THRESHOLD_MS)
            mDisplayStateView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    // Each video is reported as shown only once
                    if (mShortVideosStat.contains(item.gvid)) {
                        return
                    }
                    var label: String? = null
                    var source: String? = null
                    // Only mFrom values 1 to 4 set a label and source. For any other value nothing
                    // is tracked or reported, but the gvid is still recorded below.
                    when (mFrom) {
                        1 -> {
                            label = "index_recommend_hot_video_show"
                            source = "推荐首页"
                        }
                        2 -> {
                            label = "star_home_video_show"
                            source = "明星首页"
                        }
                        3 -> {
                            label = "star_detail_video_show"
                            source = "明星详情_动态"
                        }
                        4 -> {
                            label = "series_recommend_video_show"
                            source = "剧集详情"
                        }
                    }
                    label?.let {
                        EventTracker.track(mDisplayStateView.context, it)
                    }
                    // Recorded before the impression report, so the video is marked seen even if
                    // report misbehaves.
                    mShortVideosStat.add(item.gvid)
                    source?.let {
                        ImpressionReporter.getInstance().report(item, it)
                    }
                }
            })
            // Throttled to 500 ms under its own tag, so a quick double tap opens one player.
            itemView.setOnClickListener(object : ThrottledClickListener("short_video_click", 500) {
                override fun onThrottledClick(v: View) {
                    // Marks the video read and recolors the title right away, so it dims without
                    // waiting for a rebind.
                    VideoReadStore.markRead(item.gvid)
                    mVideoTitleTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
                    val intent = Intent(v.context, VerticalFullScreenVideoActivity::class.java)
                    // Passes the thumbnail's screen position and size so the full-screen activity
                    // can start its view from the card's place.
                    val location = IntArray(2)
                    mVideoThumbIV.getLocationOnScreen(location)
                    intent.putExtra("from", mFrom)
                    intent.putExtra("startX", location[0])
                    intent.putExtra("startY", location[1])
                    intent.putExtra("startWidth", mVideoThumbIV.width)
                    intent.putExtra("startHeight", mVideoThumbIV.height)
                    putExtraDataWhenClickShortVideo(item, position, intent)
                    v.context.startActivity(intent)
                    // Turns off the default window transition, which is possible only when the
                    // context is an Activity.
                    if (v.context is Activity) {
                        (v.context as Activity).overridePendingTransition(0, 0)
                    }
                    // The listener is told after the activity has been started.
                    mItemClickListener?.onItemClicked(item)
                    // Only cards shown with mFrom 4 send these two extra click events.
                    if (mFrom == 4) {
                        EventTracker.track(v.context, "series_recommend_video_click")
                        EventTracker.track(v.context, "short_video_click_count", "剧集详情_推荐短视频")
                    }
                }
            })
            // Hands the press to the adapter's open onLongClick. Returning true consumes it, so no
            // click follows.
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    this@BaseStaggeredGridAdapter.onLongClick(item, position)
                    return true
                }
            })
        }

    }
}
