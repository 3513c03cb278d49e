/*
 * Shows a topic's pictures in a vlayout grid whose column count depends on how many pictures there
 * are, and opens a full-screen preview when one is tapped. setPhotos replaces the list and sets
 * the span count on the helper built by onCreateLayoutHelper. If setPhotos runs before that helper
 * exists, only the list changes and the grid keeps its initial three columns. onCreateViewHolder
 * records the parent width, which setViews uses to size square cells for the two- and three-column
 * cases. Each bind reads the list size again, so cell sizing always follows the same count rule as
 * the span count.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tools.other.PhotoTransform
import com.brirenix.hanju.tv_library.common.MultiWindowUtil
import com.brirenix.hanju.ui.activity.SimplePreViewPictureActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TopicPhotosAdapter : DelegateAdapter.Adapter<TopicPhotosAdapter.PhotosViewHolder>() {

    /**
     * Parent width taken when a view holder is created. It stays 0 until the first holder exists
     * and is reused for every later bind.
     */
    private var mParentWidth = 0

    private var mPhotoList: ArrayList<PictureSource> = arrayListOf()

    /**
     * Kept so that setPhotos can change the column count after vlayout has asked for the helper.
     * It is null until onCreateLayoutHelper runs.
     */
    private var mHelper: GridLayoutHelper? = null

    fun setPhotos(list: List<PictureSource>?) {
        // The list is cleared first, so passing null leaves an empty grid with no items.
        mPhotoList.clear()
        if (list != null) {
            mPhotoList.addAll(list)
        }

        // A single photo spans the full row, 2 or 4 photos use two columns, any other count three
        if (mPhotoList.size == 1) {
            mHelper?.setSpanCount(1)
        } else if (mPhotoList.size == 2 || mPhotoList.size == 4) {
            mHelper?.setSpanCount(2)
        } else {
            mHelper?.setSpanCount(3)
        }

        // The new list may differ in size from the old one, so all rows are redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): GridLayoutHelper {
        // Starts with three columns. The side margins and the gap set here must match the space
        // that setViews subtracts when it sizes cells.
        val helper = GridLayoutHelper(3)
        helper.setMarginLeft(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        helper.setMarginRight(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        helper.setMarginTop(DimenUtils.getDimension(R.dimen.px6_750).toInt())
        helper.setGap(DimenUtils.getDimension(R.dimen.px6_750).toInt())
        helper.setAutoExpand(false)
        mHelper = helper
        return helper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotosViewHolder {
        mParentWidth = parent.width
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_photos_layout, parent, false)
        return PhotosViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPhotoList.size
    }

    override fun onBindViewHolder(holder: PhotosViewHolder, position: Int) {
        holder.setViews(position, mPhotoList[position])
    }

    inner class PhotosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mPhotoIV = itemView.findViewById<ImageView>(R.id.topic_photo_iv)

        fun setViews(pos: Int, pic: PictureSource) {
            // The case is chosen from the list size, not the position, so every cell in one list
            // gets the same treatment.
            if (mPhotoList.size == 1) {
                loadSinglePhoto(pic)
            } else if (mPhotoList.size == 2 || mPhotoList.size == 4) {
                // The subtracted width is both side margins plus one gap, because two columns have
                // one gap between them. With four photos, each cell is (parent width minus that
                // amount) split over 2 columns.
                DisplayUtils.setSquareParamsByWidth(mParentWidth, 1.0f, DimenUtils.getDimension(R.dimen.px24_750).toInt() * 2 + DimenUtils.getDimension(R.dimen.px6_750).toInt(), 2, mPhotoIV, mPhotoIV.context)
                loadMultiPhotos(pic)
            } else {
                // Three columns have two gaps between them, so the gap is counted twice here.
                DisplayUtils.setSquareParamsByWidth(mParentWidth, 1.0f, DimenUtils.getDimension(R.dimen.px24_750).toInt() * 2 + DimenUtils.getDimension(R.dimen.px6_750).toInt() * 2, 3, mPhotoIV, mPhotoIV.context)
                loadMultiPhotos(pic)
            }

            mPhotoIV.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    val intent = Intent(mPhotoIV.context, SimplePreViewPictureActivity::class.java)
                    // The whole list is passed along with the position captured at bind time, so
                    // the preview can start at the tapped picture and page through the rest.
                    intent.putExtra("photos", mPhotoList)
                    intent.putExtra("start_position", pos)
                    mPhotoIV.context.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }

        private fun loadMultiPhotos(source: PictureSource) {
            val placeHolderRes = if (mPhotoList.size == 2 || mPhotoList.size == 4) {
                R.mipmap.topic_detail_2_4_placeholder_icon
            } else {
                R.mipmap.topic_placeholder_9_icon
            }

            // Two or four pictures fill larger cells, so they load the full image. Any other count
            // above one loads the thumbnail.
            val thumb = if (mPhotoList.size == 2 || mPhotoList.size == 4) {
                source.image
            } else {
                source.thumb
            }

            // The referer header is set to the same URL that is being loaded.
            val headers = LazyHeaders.Builder().addHeader("referer", thumb).build()
            val withHeaders = GlideUrl(thumb, headers)
            Glide.with(mPhotoIV.context)
                    .load(withHeaders)
                    .apply(RequestOptions().placeholder(placeHolderRes).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mPhotoIV)
        }

        private fun loadSinglePhoto(photoSource: PictureSource) {
            // A single picture is requested at its original size. PhotoTransform then scales it
            // using the screen width and the two side margins. Unlike the multi-photo path, no
            // referer header is added.
            val options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL)
                    .transform(PhotoTransform(MultiWindowUtil.getScreenWidth(mPhotoIV.context), DimenUtils.getDimension(R.dimen.px24_750).toInt() * 2))
                    .placeholder(R.mipmap.topic_horizontal_placeholder_icon)

            Glide.with(mPhotoIV.context).load(photoSource.image).apply(options).into(mPhotoIV)
        }
    }
}
