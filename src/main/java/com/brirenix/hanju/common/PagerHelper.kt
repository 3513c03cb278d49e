package com.brirenix.hanju.common

import android.widget.ImageView
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Covers for the staggered grids and banner pagers of the home feeds.
 */
object PagerHelper {

    fun loadSeriesViewThumb(seriesView: SeriesView2?, imageView: ImageView) {
        // A null series loads null, so Glide clears the view or shows its fallback.
        Glide.with(imageView.context).load(seriesView?.image).into(imageView)
    }

    /** A short video's cover: the first frame of the video when it has one, else its thumb. */
    fun loadShortVideoThumb(item: HotVideoItem?, imageView: ImageView) {
        // ALL keeps both the source and the resized image in the disk cache.
        Glide.with(imageView.context).load(item?.thumbInfo?.firstFrame?.url ?: item?.thumb)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
    }

    /** Stops the pager's auto run before it is given new pages. */
    fun initPager(pager: RVBannerPager) {
        pager.setAutoRun(false)
    }
}
