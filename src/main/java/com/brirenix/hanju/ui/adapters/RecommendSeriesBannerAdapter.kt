/*
 * Supplies a vlayout delegate section that always holds one row: a titled, auto-playing banner of
 * drama albums with a page indicator, an optional "see more" link and visibility-driven display
 * stats. Callers configure it through chained setters (action, block position, scene, title) and
 * plain setters (click callback, stat module), then call setData, which replaces the album list
 * and asks for a rebind. Binding reads all these adapter fields through the inner view holder, so
 * a setter called after the last bind only shows up at the next bind.
 */
package com.brirenix.hanju.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ActionNavigator
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.mall.ui.view.CircleIndexView
import com.brirenix.hanju.mall.ui.view.banner.BannerViewPager
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

class RecommendSeriesBannerAdapter: DelegateAdapter.Adapter<RecommendSeriesBannerAdapter.SeriesBannerViewHolder>() {

    /**
     * The adapter's own copy of the albums; setData clears and refills it instead of keeping the
     * caller's list.
     */
    private val mAlbumList = mutableListOf<DramaAlbum>()
    private var mBlockScene: Int? = null
    /**
     * Sent along with the action to ActionNavigator when "see more" is tapped.
     */
    private var mBlocksPos :Int? = null

    private var mTitle: String? = null
    private var mSvrAction: SvrAction? = null
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null

    override fun onCreateLayoutHelper(): LayoutHelper {
        // A single-item helper, matching getItemCount, so the whole section lays out as one block.
        return SingleLayoutHelper()
    }

    fun setAction(action: SvrAction?): RecommendSeriesBannerAdapter {
        mSvrAction = action
        return this
    }

    fun setBlockPos(pos: Int): RecommendSeriesBannerAdapter {
        mBlocksPos = pos
        return this
    }

    fun setBlockScene(scene: Int?): RecommendSeriesBannerAdapter {
        mBlockScene = scene
        return this
    }

    /**
     * Null or empty input leaves the list empty but still notifies, so the banner is rebound with
     * zero pages.
     */
    fun setData(list: MutableList<DramaAlbum>?) {
        mAlbumList.clear()
        if (list != null && list.isNotEmpty()) {
            mAlbumList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    fun setTitle(title: String?): RecommendSeriesBannerAdapter {
        mTitle = title
        return this
    }

    override fun onBindViewHolder(holder: SeriesBannerViewHolder, position: Int) {
        holder.setView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.series_banner_item_layout, parent, false)
        return SeriesBannerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One row whatever the album count; the albums are paged inside the banner, not laid out
        // as separate rows.
        return 1
    }

    inner class SeriesBannerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Each holder owns one inner banner adapter, which is reused across binds and refilled
         * through setUrls.
         */
        private val adapter = SeriesBannerAdapter<DramaAlbum>()
        private val title = itemView.findViewById<TextView>(R.id.hanju_module_title_tv)
        private val seeMore = itemView.findViewById<LinearLayout>(R.id.look_more_ll)
        private val mDisplayStateView: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)
        private val banner: BannerViewPager = itemView.findViewById(R.id.series_banner)
        private val indexView: CircleIndexView = itemView.findViewById(R.id.index_view)

        fun setView() {
            val screenWidth = banner.context.resources.getDimension(R.dimen.px48_750).toInt()
            DisplayUtils.resizeByRatio(1.7908163f, screenWidth, 1, banner, banner.context)
            title.text = mTitle
            banner.setAdapter(adapter)
            adapter.setItemClickListener(mItemClickCallback)
            adapter.setUrls(mAlbumList)

            indexView.setUnSelectColor(Color.parseColor("#99DDDDDD"))
            indexView.setPageCount(mAlbumList.size)
            // With two or more albums the banner starts at position 1, otherwise at 0; for example
            // 3 albums start at 1 and a single album at 0.
            banner.setCurrentItem(if(mAlbumList.size <= 1) 0 else 1)
            banner.startAutoPlay()

            banner.setBannerPageListener(object : BannerViewPager.BannerPageListener {
                override fun onBannerPageSelected(position: Int) {
                    // Positions at or past the album count are ignored, so the indicator never
                    // gets an index beyond its page count; with 3 albums, position 3 is dropped.
                    if (position >= mAlbumList.size) {
                        return
                    }
                    indexView.setCurrentIndex(position)
                }

            })

            // The link is shown only for a non-null action whose type is not 0, but the click
            // handler is attached in both cases.
            if (mSvrAction != null && mSvrAction?.type != 0) {
                seeMore.visibility = View.VISIBLE
            } else {
                seeMore.visibility = View.GONE
            }
            seeMore.setOnClickListener {
                // BlockSceneHelper turns the stored scene, which may be null, into the source
                // passed to the navigator.
                ActionNavigator.handleAction(seeMore.context, mSvrAction, mBlocksPos ,BlockSceneHelper.toSource(mBlockScene))
            }

            mDisplayStateView.setHeightRate(0.9f)
            // Starts and stops the module's stats as the stat view becomes visible or invisible;
            // with no module set, both callbacks do nothing.
            mDisplayStateView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }

                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }
            })
        }
    }

}
