/*
 * Extends a two-column staggered video grid with an optional banner row at position 0. The banner
 * row pages through BannerAndStarRank entries built by setStarHotBannerData: one per banner, plus
 * a single star-rank page inserted among them when at least three star ranks are given. Because
 * the banner row shifts every grid item down by one, the count and the bind position both add or
 * subtract min(1, mBannerList.size). mCurrentItem is shared between the adapter and the holder:
 * the page listener updates it, and setViews restores it, so a rebind returns to the last shown
 * page.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.PagerHelper
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.BannerAndStarRank
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner
import com.brirenix.hanju.model2.data.parse.SvrTopStar
import com.brirenix.hanju.rvbanner.RVBannerLayoutManager
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.brirenix.hanju.ui.view.StaggeredGridCircleIndexView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class RecommendStarStaggeredGridAdapter : BaseStaggeredGridAdapter<HotVideoItem>(2) {

    private var mBannerList: ArrayList<BannerAndStarRank> = ArrayList()
    /**
     * Index of the selected banner page; reset to 0 whenever new banner data arrives.
     */
    private var mCurrentItem = 0

    // One banner row on top when there are banners
    override fun getItemCount(): Int {
        return super.getItemCount() + Math.min(1, mBannerList.size)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && mBannerList.isNotEmpty()) {
            // View type 3 marks the banner row and is checked again in onCreateViewHolder to
            // inflate the banner layout.
            return 3
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            holder.setViews()
        } else {
            // Removes the banner row from the position, so with banners present grid position 1
            // binds the parent's item 0; without banners the offset is 0.
            super.onBindViewHolder(holder, position - Math.min(1, mBannerList.size))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 3) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_staggered_grid_banner, parent, false)
            return BannerViewHolder(itemView)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    fun setStarHotBannerData(banners : List<SvrRecommendBanner>?, starRanks: List<SvrTopStar>?, rankInsertPos: Int) {
        mCurrentItem = 0
        mBannerList.clear()
        if (banners != null) {
            for (banner in banners) {
                val item = BannerAndStarRank(banner, null)
                mBannerList.add(item)
            }
        }
        // Fewer than three star ranks, or null, means no rank page is added.
        if (starRanks != null && starRanks.size >= 3) {
            // Insert position clamped to [0, banner count]
            val pos = Math.max(0, Math.min(rankInsertPos - 1, mBannerList.size))
            val item = BannerAndStarRank(null, starRanks)
            mBannerList.add(pos, item)
        }
        notifyDataSetChanged()
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mBannerPager: RVBannerPager = itemView.findViewById(R.id.video_staggered_grid_banner)
        private val mShadowIV: ImageView = itemView.findViewById(R.id.shadow_iv)
        private val mCircleIndexView: StaggeredGridCircleIndexView = itemView.findViewById(R.id.circle_index_view)

        /**
         * Each holder gets its own banner adapter bound to its own pager.
         */
        private val mBannerAdapter: StarVideoBannerAdapter = StarVideoBannerAdapter(mBannerPager)

        init {
            mBannerPager.layoutManager = RVBannerLayoutManager(mBannerPager.context, RecyclerView.HORIZONTAL)
            mBannerPager.setBannerAdapter(mBannerAdapter)
            mBannerPager.addOnPageChangeListener(object : RVBannerPager.OnPageChangeListener{

                override fun onPageUnselected(position: Int) {
                    // Keeps the dot indicator in step when a page is left as well as when one is
                    // chosen.
                    mCircleIndexView.setCurrentIndex(position)
                }

                override fun onPageSelected(position: Int) {
                    // Saved so setViews can restore this page after the row is rebound.
                    mCurrentItem = position
                    mBannerAdapter.startRunGif(position)
                    mCircleIndexView.setCurrentIndex(position)
                    // Bounds check before indexing mBannerList, since the list is cleared and
                    // refilled by setStarHotBannerData.
                    if (position < mBannerList.size) {
                        val banner = mBannerList[position].banner
                        if (banner != null) {
                            // Banner pages report their title, or "无" when the title is null; the
                            // rank page sends its own event without a title.
                            EventTracker.track(itemView.context, "star_home_window_banner_show", banner.title?:"无");
                        }
                        val rank = mBannerList[position].topStars
                        if (rank != null) {
                            EventTracker.track(itemView.context, "star_home_star_rank_show")
                        }
                    }
                }
            })
        }

        fun setViews() {
            PagerHelper.initPager(mBannerPager)
            mBannerAdapter.setData(mBannerList)
            // Restores the saved page before auto-run starts, so a rebind resumes where paging
            // left off rather than at page 0 unless the data was reset.
            mBannerPager.setCurrentItem(mCurrentItem)
            mCircleIndexView.setPageCount(mBannerList.size)
            mCircleIndexView.setCurrentIndex(mCurrentItem)
            mBannerPager.setAutoRun(true)
            // The shadow image is hidden in night mode and shown otherwise.
            if (ThemeConfig.Mode.isNightMode()) {
                mShadowIV.visibility = View.GONE
            } else {
                mShadowIV.visibility = View.VISIBLE
            }
        }
    }
}
