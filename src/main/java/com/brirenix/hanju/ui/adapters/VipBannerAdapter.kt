/*
 * Shows a list of recommended banners as a single auto-playing carousel row inside a vlayout page,
 * with a circle page indicator under it. setBannerData replaces the list and triggers a rebind,
 * and each bind runs BannerViewHolder.setView, which connects the pager, its image adapter and the
 * indicator to the shared list. Page selections update mPosition and log a show event. Clicks
 * route through ActionRouter and log a click event.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.mall.ui.view.banner.BannerViewPager
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner
import com.brirenix.hanju.ui.view.CenterCircleIndexView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import org.litepal.LitePalApplication

/**
 * desc   : V享服务-banner
 *
 */
class VipBannerAdapter : DelegateAdapter.Adapter<VipBannerAdapter.BannerViewHolder>() {
    /**
     * The list shared by the holder's carousel, indicator and event tracking; it is replaced in
     * place by setBannerData.
     */
    private var mData = mutableListOf<SvrRecommendBanner>()
    /**
     * Index of the page last reported as selected; the click handler falls back to it when no item
     * is given.
     */
    private var mPosition = 0
    /**
     * Makes sure the first banner's show event is logged only once per adapter instance, even
     * though setView runs again on every rebind.
     */
    private var mHasStatInitShow = false
    override fun getItemCount(): Int {
        // All banners collapse into one carousel row, so for example five banners give an item
        // count of 1, and an empty list gives 0 so the section takes no space.
        return if (mData.size == 0) 0 else 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vip_banner_layout, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.setView()
    }

    /**
     * A null or empty list leaves mData empty, which drops the row through getItemCount; the
     * notify call makes onBindViewHolder run setView again with the new data.
     */
    fun setBannerData(list: List<SvrRecommendBanner>?) {
        mData.clear()
        if (list != null && list.size != 0)
            mData.addAll(list)

        notifyDataSetChanged()
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val indexView = itemView.findViewById<CenterCircleIndexView>(R.id.banner_circle_index)
        val banner = itemView.findViewById<BannerViewPager>(R.id.vip_banner_vp)

        val adapter = object : BaseBannerAdapter<SvrRecommendBanner>() {
            override fun getRadius(): Int {
                return banner.context.resources.getDimension(R.dimen.px75_750).toInt()
            }

            // Uses the media image URL when mediaInfo and its image are both present, and
            // otherwise uses imgUrl.
            override fun getImageUrl(t: SvrRecommendBanner): String {
                return if (t.mediaInfo != null && t.mediaInfo.image != null) {
                    t.mediaInfo.image!!.url
                } else {
                    t.imgUrl
                }
            }

            override fun setPadding(view: View?) {

            }

            // These carousel items have fixed values: an empty title, a duration of -1, and they
            // are never treated as ads.
            override fun getBannerTitle(banner: SvrRecommendBanner?): String {
                return ""
            }

            override fun getDuration(banner: SvrRecommendBanner?): Int {
                return -1
            }

            override fun isAd(banner: SvrRecommendBanner?): Boolean {
                return false
            }
        }
        fun setView() {
            banner.setAdapter(adapter)
            adapter.setUrls(mData)
            // Starts on page index 1 when there are two or more banners, and on 0 otherwise.
            banner.setCurrentItem(if (mData.size > 1) 1 else 0)
            banner.startAutoPlay()
            indexView.setPageCount(mData.size)

            banner.setBannerPageListener(object : BannerViewPager.BannerPageListener {
                override fun onBannerPageSelected(position: Int) {
                    indexView.setCurrentIndex(position)
                    mPosition = position
                    // Logs a show event with the title of the newly selected banner, read through
                    // the just-stored mPosition.
                    EventTracker.track(LitePalApplication.getContext(), "vnjoy_charge_banner_show", mData[mPosition].title)
                }
            })

            // The initially displayed banner is logged here, and only on the first bind that has
            // data.
            if (mData.size>0 && !mHasStatInitShow) {
                EventTracker.track(LitePalApplication.getContext(), "vnjoy_charge_banner_show", mData[0].title)
                mHasStatInitShow = true
            }


            adapter.setClickListener(object : BaseBannerAdapter.OnBannerClickListener<SvrRecommendBanner> {
                override fun onBannerClick(item: SvrRecommendBanner?, arg1: Int, arg2: Int, arg3: Int, arg4: Int) {
                    // The target comes from the item passed in; mData[mPosition], the page last
                    // reported as selected, is used only when no item is given.
                    val clicked = item ?: mData[mPosition]
                    // Passes the banner's action and data to the router along with two fixed
                    // source labels for this section.
                    ActionRouter.route(itemView.context, clicked.action, clicked.data, "V享服务_banner", "vip_banner")
                    EventTracker.track(LitePalApplication.getContext(), "vnjoy_charge_banner_clicked", clicked.title)
                }
            })
        }
    }
}
