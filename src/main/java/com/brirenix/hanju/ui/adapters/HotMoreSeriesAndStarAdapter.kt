/*
 * Drives a RecyclerView that shows at most one series row followed by up to three star rows, all
 * built from a single VideoTag list. setData splits the incoming tags into series and star lists
 * through filterTagList and then forces a full rebind. getItemCount, getItemViewType and
 * onBindViewHolder all read those two lists and agree that the series row, when present, sits at
 * position 0 and shifts every star position by one. The dialog type fixed at construction only
 * changes text colours, for the full-screen vertical layout. Clicks on either row type go to the
 * optional ItemClickListener with the bound tag.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class HotMoreSeriesAndStarAdapter(private var mDialogType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // 竖屏充满rv适配器
        const val VERTICAL_FULL_SCREEN_VIDEO_DIALOG = 0
        // 普通竖屏rv适配器
        const val NORMAL_VIDEO_DIALOG = 1
    }

    private val mSeriesTags = ArrayList<VideoTag>()
    private val mStarTags = ArrayList<VideoTag>()
    private var mListener: ItemClickListener<VideoTag>? = null

    private var ITEM_TYPE_SERIES = 0
    private val ITEM_TYPE_STAR = 1

    /**
     * Tags are appended to the lists already held; a null list adds nothing but still triggers
     * notifyDataSetChanged.
     */
    fun setData(list: List<VideoTag>?) {
        if (list != null) {
            filterTagList(list)
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener<VideoTag>?) {
        mListener = listener
    }

    /**
     * Tags whose type is neither star nor series are dropped.
     */
    private fun filterTagList(list: List<VideoTag>) {
        list.forEach {
            if (it.type == VideoTag.TAG_TYPE_STAR) {
                mStarTags.add(it)
            } else if (it.type == VideoTag.TAG_TYPE_SERIES){
                mSeriesTags.add(it)
            }
        }
    }


    /**
     * Star rows are capped at three, and one series row is added when any series tag exists, e.g.
     * 5 stars and 2 series give 3 + 1 = 4 items.
     */
    override fun getItemCount(): Int {
        if (mSeriesTags.isNotEmpty()) {
            return mStarTags.size.coerceAtMost(3) + 1
        }
        return mStarTags.size.coerceAtMost(3)
    }

    override fun getItemViewType(position: Int): Int {
        return if (mSeriesTags.isNotEmpty() && position == 0) {
            ITEM_TYPE_SERIES
        } else {
            ITEM_TYPE_STAR
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SeriesViewHolder) {
            // Only position 0 is ever a series row, so this always binds the first series tag and
            // any further series tags are never shown.
            holder.setViews(mSeriesTags[position])
        } else if (holder is StarViewHolder) {
            // Subtracts the series row offset, e.g. position 2 with series present reads
            // mStarTags[1].
            holder.setViews(mStarTags[position - if (mSeriesTags.isNotEmpty()) 1 else 0])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_SERIES) {
            SeriesViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hot_category_video_more_series, parent, false))
        } else {
            StarViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hot_category_video_more_star, parent, false))
        }
    }

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mSeriesIV: ImageView = itemView.findViewById(R.id.hot_category_video_series_iv)
        private val mSeriesNameTV: TextView = itemView.findViewById(R.id.hot_category_video_series_name_tv)
        private val mSeriesUpdateInfoTV: TextView = itemView.findViewById(R.id.hot_category_video_update_info_tv)

        fun setViews(seriesTag: VideoTag) {
            Glide.with(mSeriesIV.context).load(seriesTag.icon)
                .apply(RequestOptions().transform(CenterCrop(),
                    RoundedCorners(DimenUtils.getDimension(R.dimen.px5_750).toInt())))
                .into(mSeriesIV)
            mSeriesNameTV.text = seriesTag.name
            mSeriesUpdateInfoTV.text = seriesTag.shorthand

            // Colours change only in full-screen mode; other modes keep the colours from the item
            // layout.
            if (mDialogType == VERTICAL_FULL_SCREEN_VIDEO_DIALOG) {
                // 竖屏播放充满状态下的item视图
                mSeriesNameTV.setTextColor(ColorUtils2.getColor(R.color.white))
                mSeriesUpdateInfoTV.setTextColor(ColorUtils2.getColor(R.color.light_gray))
            }

            // The listener is set again on every bind so a recycled view reports the tag it
            // currently shows.
            itemView.setOnClickListener {
                mListener?.onItemClicked(seriesTag)
            }
        }
    }

    inner class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mStarHeadIV: ImageView = itemView.findViewById(R.id.hot_star_head_iv)
        private val mStarNameTV: TextView = itemView.findViewById(R.id.hot_star_name_tv)

        fun setViews(starTag: VideoTag) {
            Glide.with(mStarHeadIV.context).load(starTag.icon)
                .apply(RequestOptions().circleCrop()).into(mStarHeadIV)
            mStarNameTV.text = starTag.name

            if (mDialogType == VERTICAL_FULL_SCREEN_VIDEO_DIALOG) {
                // 竖屏播放充满状态下的item视图
                mStarNameTV.setTextColor(ColorUtils2.getColor(R.color.white))
            }

            itemView.setOnClickListener {
                mListener?.onItemClicked(starTag)
            }
        }
    }
}
