/*
 * RecyclerView adapter that shows a series' gallery images as a grid of thumbnails. setData copies
 * images from a GalleryPageItem into mImageList, and each ImageViewHolder loads its image with
 * Glide. Tapping an image opens GalleryBigImageActivity at that position with the series name and
 * page item. A DisplayStatView on each row reports a display event once per position. The series
 * name and resize flag are read when a row is bound, so rows bound before they are set use the old
 * values.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model2.data.bean.GalleryPageItem
import com.brirenix.hanju.model2.data.parse.SvrGalleryImage
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.GalleryBigImageActivity
import com.brirenix.hanju.ui.view.DisplayStatView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.litepal.LitePalApplication

class SeriesIntroGalleryImageAdapter : RecyclerView.Adapter<SeriesIntroGalleryImageAdapter.ImageViewHolder>() {

    /**
     * Positions already reported by the display listener; setData never clears it, so each
     * position is reported at most once for the adapter's lifetime, even after a refresh.
     */
    private val mReportSet = HashSet<Int>()
    private val mImageList = mutableListOf<SvrGalleryImage>()
    private var mSeriesName = ""
    private var mGalleryPageItem: GalleryPageItem? = null
    private var mNeedAdjustView = false

    override fun getItemCount(): Int = mImageList.size

    fun setData(galleryPageItem: GalleryPageItem, isRefresh: Boolean) {
        if (isRefresh) mImageList.clear()
        mGalleryPageItem = galleryPageItem
        // Only images past the count already held are appended, so pages are expected to carry the
        // cumulative list: holding 10 with a page of 25 adds indices 10 to 24, while a page of 10
        // or fewer adds nothing. A null gallery or image list also adds nothing.
        galleryPageItem.gallery?.images?.let { images->
            if (mImageList.size >= images.size) return@let
            val start = mImageList.size
            for (i in start until images.size) {
                mImageList.add(images[i])
            }
        }
        // A full rebind is requested even when only new items were appended.
        notifyDataSetChanged()
    }

    fun setNeedAdjustViewFlag(isNeed: Boolean) {
        mNeedAdjustView = isNeed
    }

    fun setSeriesName(seriesName: String) {
        mSeriesName = seriesName
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.setView(mImageList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.series_intro_gallery_image, parent, false)
        return ImageViewHolder(view)
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mImage = itemView.findViewById<ImageView>(R.id.image_view)
        private val mDisplayStatView = itemView.findViewById<DisplayStatView>(R.id.display_stat_view)
        /**
         * Twice px15_750 plus twice px24_750, passed as the offset argument of
         * DisplayUtils.adjustViewSize.
         */
        private val offset = DimenUtils.getDimension(R.dimen.px15_750) * 2 + DimenUtils.getDimension(R.dimen.px24_750) * 2

        @SuppressLint("CheckResult")
        fun setView(imageItem: SvrGalleryImage, position: Int) {
            // Update view size
            if (mNeedAdjustView) {
                // Runs on every bind while the flag is set, so rows bound after
                // setNeedAdjustViewFlag(true) get resized and earlier ones keep their size.
                DisplayUtils.adjustViewSize(0.7516779f, offset.toInt(), 3, itemView, itemView.context)
            }
            // Load image
            imageItem.url?.let { url ->
                val request = Glide.with(itemView.context)
                        .load(url)
                request.thumbnail(0.2f)
                request.into(mImage)
            }
            // Set click
            mImage.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    val sp = ArrayList<PictureSource>()
                    for (svrGalleryImage in mImageList) {
                        val pictureSource = PictureSource()
                        pictureSource.setImage(svrGalleryImage.url)
                        sp.add(pictureSource)
                    }
                    val intent = Intent(itemView.context, GalleryBigImageActivity::class.java).apply {
                        putExtra("series_name", mSeriesName)
                        putExtra("pageItem", mGalleryPageItem)
                        // Position is captured when the row is bound, so the activity opens at the
                        // index this row had at that time.
                        putExtra("start_position", position)
                    }
                    itemView.context.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            // Set displayer
            mDisplayStatView.heightRate = 0.7f
            mDisplayStatView.setTimeThreshold(1000L)
            mDisplayStatView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    // Makes the event fire once per adapter position, not once per bind or per
                    // scroll into view.
                    if (mReportSet.contains(position)) return
                    val map = HashMap<String, String>().apply {
                        put("series", mSeriesName)
                        // Falls back to an empty title when the page item or its gallery is
                        // missing.
                        put("title", mGalleryPageItem?.gallery?.title ?: "")
                    }
                    EventTracker.track(LitePalApplication.getContext(), "series_intro_galleries_show", map)
                    mReportSet.add(position)
                }
            })
        }
    }
}
