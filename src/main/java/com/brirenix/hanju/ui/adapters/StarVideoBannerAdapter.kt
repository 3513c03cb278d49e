/*
 * Feeds a banner pager with two kinds of pages built from the same list of BannerAndStarRank
 * items: a rounded video thumbnail, or a card showing the first three entries of topStars.
 * getItemViewType picks the kind per position, onCreateView inflates the matching layout, and
 * onBindViewHolder hands the position to the holder, which reads mBannerList by index. setData
 * replaces the list and asks the pager, not the adapter, to refresh. Thumbnails that Glide decodes
 * as GIFs are kept by position so startRunGif can restart them, and getDuration tells the pager
 * how long each page stays up.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model2.data.bean.BannerAndStarRank
import com.brirenix.hanju.model2.data.parse.SvrTopStar
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.rvbanner.RVBannerAdapter
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.brirenix.hanju.rvbanner.RVBannerViewHolder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.StarRankActivity
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * The pager may be null; setData then updates the list but triggers no refresh.
 */
class StarVideoBannerAdapter(bannerPager: RVBannerPager?) : 
        RVBannerAdapter<StarVideoBannerAdapter.BaseViewHolder>() {

    /**
     * Single source for every position; holders and click handlers index into it, so it must only
     * change through setData.
     */
    private var mBannerList = ArrayList<BannerAndStarRank>()
    private var mBannerPager: RVBannerPager? = null
    /**
     * Keyed by adapter position and filled only when a thumbnail resolves to a GifDrawable;
     * entries stay until the next setData.
     */
    private var mGifDrawableMap = HashMap<Int, GifDrawable>()

    init {
        mBannerPager = bannerPager
        // Same 3500 ms used by getDuration when a page has no image duration.
        bannerPager?.setDisplayTime(3500)
    }

    // 有明星榜单数据时显示榜单item
    override fun getItemViewType(position: Int): Int {
        // A null or empty topStars gives type 1, the thumbnail page; any non-empty list gives type
        // 2, even with fewer than three stars, in which case setRankData binds nothing.
        if (mBannerList[position].topStars.isNullOrEmpty()) {
            return 1
        }
        return 2
    }

    // 从第一帧重新播放该位置的GIF
    fun startRunGif(pos: Int) {
        // Positions whose thumbnail was not a GIF, or not loaded yet, are ignored.
        if (mGifDrawableMap.containsKey(pos)) {
            val drawable = mGifDrawableMap[pos] ?: return
            // Stopping first makes the restart begin from the first frame instead of continuing
            // mid-loop.
            if (drawable.isRunning) {
                drawable.stop()
            }
            // If startFromFirstFrame throws, plain start() still sets the animation running.
            try {
                drawable.startFromFirstFrame()
            } catch (e: Exception) {
                drawable.start()
            }
        }
    }

    override fun getDuration(pos: Int): Long {
        // Out-of-range positions, including any call on an empty list, get the default.
        if (mBannerList.size <= pos || pos < 0) {
            return 3500
        }
        // The image duration is treated as seconds: a duration of 5 yields 5000 ms; a missing
        // banner, mediaInfo or image falls back to 3500.
        val item = mBannerList[pos].banner?.mediaInfo?.image
        item?.apply {
            return duration * 1000L
        }
        return 3500
    }

    fun setData(items: ArrayList<BannerAndStarRank>?) {
        // GIF entries are cleared first because their position keys would otherwise point at the
        // old items.
        mGifDrawableMap.clear()
        mBannerList.clear()
        items?.let {
            mBannerList.addAll(it)
        }
        mBannerPager?.notifyDataSetChanged()
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): BaseViewHolder {

        var viewHolder: BaseViewHolder

        // viewType 2 gets the rank layout; every other value gets the thumbnail layout.
        if (viewType == 2) {
            LayoutInflater.from(parent?.context).inflate(R.layout.item_star_staggered_grid_banner_rank, parent, false)
                    .also {
                        viewHolder = StarRankViewHolder(it)
                    }
        } else {
             LayoutInflater.from(parent?.context).inflate(R.layout.item_star_staggered_grid_banner_detail, parent, false)
                    .also {
                        viewHolder = BannerViewHolder(it)
                    }
        }

        return viewHolder
    }

    override fun onBindViewHolder(vh: BaseViewHolder, position: Int) {
        when (vh) {
            is BannerViewHolder -> {
                vh.setView(position)
            }
            is StarRankViewHolder -> {
                vh.setRankData(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mBannerList.size
    }

    open inner class BaseViewHolder(itemView: View) : RVBannerViewHolder(itemView)

    /**
     * Binds one thumbnail page and its click routing.
     */
    inner class BannerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mVideoThumbIV = getView(R.id.video_thumb_iv) as ImageView

        fun setView(pos: Int) {
            val item = mBannerList[pos]
            // Center-crop then round the corners, with the radius taken from the px10_750
            // dimension; DiskCacheStrategy.ALL caches both source and transformed data.
            val thumb = Glide.with(mVideoThumbIV.context)
                    .load(item.videoThumb)
                    .apply(RequestOptions()
                            .transform(
                                    CenterCrop(),
                                    RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())
                            )
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
            // Both callbacks return false, so Glide still puts the result into the ImageView
            // itself; the listener only observes.
            thumb.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (resource is GifDrawable) {
                        // Recorded under the bound position, replacing any earlier GIF stored
                        // there.
                        mGifDrawableMap[pos] = resource
                    }
                    return false
                }

            })
            thumb.into(mVideoThumbIV)

            // The handler captures this bind's item, and repeated taps within 500 ms are
            // throttled.
            itemView.setOnClickListener(object : ThrottledClickListener("star_banner_click", 500L) {
                override fun onThrottledClick(view: View) {
                    val bannerInfo = item.banner
                    // With no banner, action -1 and null data are routed.
                    ActionRouter.route(itemView.context, bannerInfo?.action ?: -1, bannerInfo?.data, "明星首页_banner", "star_banner")
                    itemView.context.let { context ->
                        val title = bannerInfo?.title ?: "无"
                        EventTracker.track(context, "star_home_window_banner_click", title)
                    }
                }
            })
        }
    }

    /**
     * Shows three rank slots (popular, soar, advance) filled from topStars[0], [1] and [2]; sizes
     * scale from a 750-unit-wide design to the screen width.
     */
    inner class StarRankViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mRankBgIV = itemView.findViewById<ImageView>(R.id.rank_bg_iv)

        private val mPopularView = itemView.findViewById<View>(R.id.rank_popular_v)
        private val mPopularStarHeadIV = itemView.findViewById<ImageView>(R.id.rank_popular_star_head_iv)
        private val mPopularTitleIV = itemView.findViewById<ImageView>(R.id.rank_popular_title)
        private val mPopularStarNameTV = itemView.findViewById<TextView>(R.id.rank_popular_star_name)

        private val mSoarView = itemView.findViewById<View>(R.id.rank_soar_v)
        private val mSoarStarHeadIV = itemView.findViewById<ImageView>(R.id.rank_soar_star_head_iv)
        private val mSoarTitleIV = itemView.findViewById<ImageView>(R.id.rank_soar_title)
        private val mSoarStarNameTV = itemView.findViewById<TextView>(R.id.rank_soar_star_name)

        private val mAdvanceView = itemView.findViewById<View>(R.id.rank_advance_v)
        private val mAdvanceStarHeadIV = itemView.findViewById<ImageView>(R.id.rank_advance_star_head_iv)
        private val mAdvanceTitleIV = itemView.findViewById<ImageView>(R.id.rank_advance_title)
        private val mAdvanceStarNameTV = itemView.findViewById<TextView>(R.id.rank_advance_star_name)

        /**
         * Sizes the head image in design units: on a 1080 px screen, 1080 * 90 / 750 = 129.6 gives
         * a 129 px square and 1080 * 26 / 750 = 37.44 gives a 37 px left margin.
         */
        private fun adjustHeadIV(imageView: ImageView, screenWidth: Int) {
            val w = screenWidth * 90 / 750.0f
            imageView.layoutParams.run {
                width = w.toInt()
                height = w.toInt()
                (this as ViewGroup.MarginLayoutParams).leftMargin = (screenWidth * 26 / 750.0f).toInt()
                // Assigning the params back makes the view request a new layout with the changed
                // size.
                imageView.layoutParams = this
            }
        }

        /**
         * On a 1080 px screen this yields 118 x 37 px with a 43 px left and 23 px bottom margin.
         */
        private fun adjustRankTitleIV(imageView: ImageView, screenWidth: Int) {
            imageView.layoutParams.run{
                width = (screenWidth * 82 / 750.0f).toInt()
                height = (screenWidth * 26 / 750.0f).toInt()
                (this as ViewGroup.MarginLayoutParams).run {
                    leftMargin = (screenWidth * 30 / 750.0f).toInt()
                    bottomMargin = (screenWidth * 16 / 750.0f).toInt()
                }
                imageView.layoutParams = this
            }
        }

        /**
         * Opens StarRankActivity with a fixed click_type and the star's rank type as "type".
         */
        private fun jumpToStarRank(context: Context, star: SvrTopStar) {
            val intent = Intent(context, StarRankActivity::class.java)
            intent.putExtra("click_type", "index_star_tab")
            intent.putExtra("type", star.type)
            context.startActivity(intent)
        }

        fun setRankData(pos: Int) {
            val topStars = mBannerList[pos].topStars
            topStars?.also {
                // With fewer than three stars nothing is bound, so the views keep whatever a
                // previous bind or the layout left, including old click listeners.
                if (it.size < 3) {
                    return@also
                }
                val context = itemView.context
                val displayWidth = DisplayUtils.getScreenWidth(context)
                Glide.with(context).load(R.mipmap.star_rank_bg_icon)
                        .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(mRankBgIV)
                // Name text in pixels: 1080 * 24 / 750 = 34.56 px on a 1080 px screen.
                val textSize = displayWidth * 24 / 750.0f
                it[0].also {star ->
                    Glide.with(context).load(star.thumb)
                            .apply(RequestOptions.circleCropTransform())
                            .into(mPopularStarHeadIV)
                    adjustHeadIV(mPopularStarHeadIV, displayWidth)

                    mPopularStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    mPopularStarNameTV.text = star.name

                    // The title image follows the star's type, not the slot, so a slot can show
                    // any of the three titles.
                    mPopularTitleIV.setImageResource(getRankingResId(star.type))
                    adjustRankTitleIV(mPopularTitleIV, displayWidth)
                }
                it[1].also {star ->
                    Glide.with(context).load(star.thumb)
                            .apply(RequestOptions.circleCropTransform())
                            .into(mSoarStarHeadIV)
                    adjustHeadIV(mSoarStarHeadIV, displayWidth)

                    mSoarStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    mSoarStarNameTV.text = star.name

                    mSoarTitleIV.setImageResource(getRankingResId(star.type))
                    adjustRankTitleIV(mSoarTitleIV, displayWidth)
                }
                it[2].also {star ->
                    Glide.with(mAdvanceStarHeadIV.context).load(star.thumb)
                            .apply(RequestOptions.circleCropTransform())
                            .into(mAdvanceStarHeadIV)
                    adjustHeadIV(mAdvanceStarHeadIV, displayWidth)

                    mAdvanceStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    mAdvanceStarNameTV.text = star.name

                    mAdvanceTitleIV.setImageResource(getRankingResId(star.type))
                    adjustRankTitleIV(mAdvanceTitleIV, displayWidth)
                }

                // Each listener captures the list checked above, so indices 0 to 2 are in range.
                mPopularView.setOnClickListener(object : ThrottledClickListener("star_popular_click", 500L) {
                    override fun onThrottledClick(v: View?) {
                        jumpToStarRank(mAdvanceView.context, it[0])

                    }
                })

                mSoarView.setOnClickListener(object : ThrottledClickListener("star_soar_click", 500L) {
                    override fun onThrottledClick(v: View?) {
                        jumpToStarRank(mAdvanceView.context, it[1])
                    }
                })

                mAdvanceView.setOnClickListener(object : ThrottledClickListener("star_advance_click", 500L) {
                    override fun onThrottledClick(v: View?) {
                        jumpToStarRank(mAdvanceView.context, it[2])
                    }
                })
            }
        }

        /**
         * Type 41 maps to the advance title and 61 to soar; 1 and any unlisted type, such as 7,
         * keep the popular title.
         */
        private fun getRankingResId(rankType: Int): Int {
            var resId = R.mipmap.recommend_star_popular_title
            when(rankType) {
                1 -> resId = R.mipmap.recommend_star_popular_title
                41 -> resId = R.mipmap.recommend_star_advance_title
                61 -> resId = R.mipmap.recommend_star_soar_title
            }
            return resId
        }
    }

    companion object
}
