/*
 * Shows search banners, each as a rounded image with an optional caption over a shadow, and
 * reports taps and appearances. setData copies the given banners into the adapter's own list and
 * refreshes everything, and each holder reads its banner by position. A tap is forwarded with the
 * banner's action and data to the BannerClickListener set through setBannerClickListener. Both
 * taps and displays are tracked under the banner's title.
 */
package com.brirenix.hanju.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralmeza.common.base.stat.EventTracker

class SearchBannerAdapter : RecyclerView.Adapter<SearchBannerAdapter.BannerViewHolder>() {

    /**
     * This listener is optional: when none is set, taps are still tracked but not forwarded.
     */
    private var mListener: BannerClickListener? = null
    private val mData = ArrayList<SvrRecommendBanner>()

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setBannerClickListener(listener: BannerClickListener) {
        mListener = listener
    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    fun setData(data: List<SvrRecommendBanner>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.setData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_banner_item_layout, parent, false)
        return BannerViewHolder(view)
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.banner_im)
        private val title: TextView = itemView.findViewById(R.id.banner_title)
        private val shadow: View = itemView.findViewById(R.id.banner_bg)
        private val displayView: DisplayStatView2 = itemView.findViewById(R.id.banner_display_state_view)
        /**
         * The media image's URL is preferred, and imgUrl is used only when mediaInfo or its image
         * is absent. An image that is present but has no URL therefore yields null rather than
         * imgUrl.
         */
        private fun getImageUrl(banner: SvrRecommendBanner): String? {
            if (banner.mediaInfo != null && banner.mediaInfo?.image != null) {
                return banner.mediaInfo?.image?.url
            }
            return banner.imgUrl
        }

        fun setData(position : Int) {
            val context = itemView.context
            val width = context.resources.getDimension(R.dimen.px48_750).toInt()
            DisplayUtils.fitRatioByWidth(3.51F, width, 1, image, image.context)

            val banner = mData[position]
            val requestOptions = RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())
            )
            val url = getImageUrl(banner)
            Glide.with(itemView.context).load(url).apply(requestOptions).into(image)
            val text = banner.mediaInfo?.text
            // A missing or empty caption hides the shadow and clears the title, which a recycled
            // holder would otherwise keep from an earlier banner.
            if (text == null || StringUtils.isEmpty(text)) {
                shadow.visibility = View.GONE
                title.text = ""
            } else {
                shadow.visibility = View.VISIBLE
                title.text = text
            }
            title.isSelected = true
            image.setOnClickListener {
                mListener?.onBannerClick(banner.action, banner.data)
                EventTracker.track(itemView.context, "search_banner_click",
                        banner.title )
            }
            // A fresh listener is installed on each bind and captures this banner, so the show
            // event reports its title; nothing is tracked when the banner becomes invisible.
            displayView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    EventTracker.track(itemView.context, "search_banner_show",
                            banner.title )
                }

                override fun onInvisible() { }

            })
        }

    }

    /**
     * Receives the banner's raw action code and data string unchanged, and the implementer decides
     * what they mean.
     */
    interface BannerClickListener {
        fun onBannerClick(action: Int, data: String)
    }

}
