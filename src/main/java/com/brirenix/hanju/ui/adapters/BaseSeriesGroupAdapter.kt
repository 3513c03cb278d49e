/*
 * Shows a block of series as at most one recycler item: the first series becomes a large cover
 * with badges and a click that opens playback, and the remaining series go to a nested grid.
 * setData fills mList, getItemCount turns that into zero or one item, and each view holder binds
 * the cover and passes the rest to its own SingleGridAdapter. That grid adapter forwards image
 * type, size limit and view adjustment to the abstract hooks that subclasses implement. Block id,
 * scene and click callback are passed to the grid adapter only when a holder is created, so they
 * should be set before the first holder is created. The display stat module is started and stopped
 * as the holder's stat view becomes visible or hidden.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.tools.other.SpaceItemDecoration
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.jump.VideoJumpHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Abstract delegate adapter that renders one block when it has series: the first series as a large
 * cover, and the remaining series in a nested grid supplied by subclasses.
 */
abstract class BaseSeriesGroupAdapter : DelegateAdapter.Adapter<BaseSeriesGroupAdapter.SeriesGroupViewHolder>() {

    /**
     * Holds the block's series in order; index 0 is always the cover and the rest feed the nested
     * grid.
     */
    private var mList: MutableList<SeriesView2> = mutableListOf()

    private var mBlockId = -1
    /**
     * Default scene used when bindBlockScene is never called; BlockSceneHelper.toSource turns it
     * into the source value sent with clicks.
     */
    private var mBlockScene = 2
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mItemClickCallback: ItemClickListener2<Any>? = null

    fun bindBlockId(blockId:Int){
        mBlockId = blockId
    }
    fun bindBlockScene(blockScene:Int){
        mBlockScene = blockScene
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        return layoutHelper
    }

    /**
     * Elements are copied into mList, so later changes to the caller's list are not seen. A null
     * or empty list leaves mList empty and the block reports no item.
     */
    fun setData(list: List<SeriesView2>?) {
        mList.clear()
        if(list?.isNotEmpty() == true){
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>?) {
        mItemClickCallback = callback
    }

    override fun getItemCount(): Int {
        // One item when the list has entries and none when it is empty; the rest of the list is
        // shown by the nested grid inside this single view.
        return if (mList.isEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: SeriesGroupViewHolder, position: Int) {
        holder.setView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesGroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.series_group_2_layout, parent, false)
        return SeriesGroupViewHolder(view)
    }

    /**
     * These hooks are called from each holder: the layout manager and decoration hooks once in its
     * init, the other three through its nested grid adapter.
     */
    abstract fun getItemImageType(): Int

    abstract fun getMaxSize(): Int

    abstract fun adjustItemView(itemView: View)

    abstract fun createLayoutManager(context: Context): GridLayoutManager

    abstract fun createDecoration(): SpaceItemDecoration

    /**
     * Inner class so the holder can read the outer adapter's list, block id, scene, callback and
     * stat module.
     */
    inner class SeriesGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val topSeriesIv: ImageView = itemView.findViewById(R.id.top_series_iv)
        private val topSeriesName: TextView = itemView.findViewById(R.id.top_series_name)
        private val topSeriesUpdate: TextView = itemView.findViewById(R.id.top_series_update)
        private val newSeriesIcon: ImageView = itemView.findViewById(R.id.new_iv)
        private val liveSeriesIcon: ImageView = itemView.findViewById(R.id.live_ing_iv)
        private val seriesScoreIcon: RelativeLayout = itemView.findViewById(R.id.series_movie_rank_rl)
        private val seriesScoreText: TextView = itemView.findViewById(R.id.series_movie_rank_tv)
        private val mDisplayStatView: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)

        val seriesList: RecyclerView

        val layoutManager: GridLayoutManager
        var gridItemDecoration: SpaceItemDecoration

        val adapter: SingleGridAdapter = object : SingleGridAdapter() {
            override fun getImageType(): Int {
                return getItemImageType()
            }

            override fun maxSize(): Int {
                return getMaxSize()
            }

            override fun adjustView(itemView: View) {
                adjustItemView(itemView)
            }
        }

        init {
            seriesList = itemView.findViewById(R.id.bottom_series_list)
            layoutManager = createLayoutManager(itemView.getContext())
            seriesList.setLayoutManager(layoutManager)
            seriesList.setAdapter(adapter)
            // These values are read only here, so later calls to setItemClickCallback,
            // bindBlockScene or bindBlockId do not reach a holder that already exists.
            adapter!!.setClickListener(mItemClickCallback)
            adapter!!.setSource(BlockSceneHelper.toSource(mBlockScene))
            adapter!!.bindBlockId(mBlockId)

            gridItemDecoration = createDecoration()
            seriesList.addItemDecoration(gridItemDecoration!!)
        }

        fun setView() {
            // Both dimensions are read on every bind: the radius rounds the cover's corners and
            // the margin goes to the aspect ratio helper.
            val radius = DimenUtils.getDimension(R.dimen.px10_750).toInt()
            val marginH = DimenUtils.getDimension(R.dimen.px48_750).toInt()
            DisplayUtils.setAspectRatio(1.7908163f, marginH, 1, topSeriesIv, topSeriesIv.context)
            // Only reached when the list has entries, because getItemCount reports no item for an
            // empty list.
            val firstSeries = mList[0]
            Glide.with(topSeriesIv.context)
                    .load(ImageUrlHelper.getUrl(firstSeries.image, 2))
                    .apply(
                            RequestOptions()
                            .transform(CenterCrop(), RoundedCorners((radius)))
                        )
                    .into(topSeriesIv)
            val isPreview = ImageUrlHelper.isPreview(firstSeries)
            val isPlaying = ImageUrlHelper.isLive(firstSeries)
            if (isPlaying) {
                liveSeriesIcon.visibility = View.VISIBLE
            } else {
                liveSeriesIcon.visibility = View.GONE
            }
            // Live wins and hides the badge; otherwise a preview or an update within the last 24
            // hours shows it. Example: not live, not preview, updated three hours ago, so the
            // badge is visible.
            if (isPlaying) {
                newSeriesIcon.visibility = View.GONE
            } else if (isPreview) {
                newSeriesIcon.visibility = View.VISIBLE
            } else if (NumberFormatter.isWithinHours(firstSeries.updateTime, 24)) {
                newSeriesIcon.visibility = View.VISIBLE
            } else {
                newSeriesIcon.visibility = View.GONE
            }

            // The image is chosen apart from visibility, so a preview that is also live gets the
            // preview image while the badge stays hidden.
            if (isPreview) {
                newSeriesIcon.setImageResource(R.mipmap.series_preview_icon)
            } else {
                newSeriesIcon.setImageResource(R.mipmap.new_series)
            }

            // The rank is shown in tenths: a rank of 85 reads "8.5" and 80 reads "8.0".
            seriesScoreText.text = java.lang.Double.toString(firstSeries.rank.toDouble() / 10.0)
            // Hidden by default. Only a non-preview series in category 3 shows the score, and it
            // then also hides the new and live badges set above. Any other category leaves it
            // hidden.
            seriesScoreIcon.visibility = View.GONE
            if (isPreview) {
                seriesScoreIcon.visibility = View.GONE
            } else {
                when {
                    firstSeries.category == 2 -> seriesScoreIcon.visibility = View.GONE
                    firstSeries.category == 3 -> {
                        seriesScoreIcon.visibility = View.VISIBLE
                        newSeriesIcon.visibility = View.GONE
                        liveSeriesIcon.visibility = View.GONE
                    }
                }
            }

            topSeriesName.text = firstSeries.name
            topSeriesUpdate.text = firstSeries.conerMemo
            // The listener is replaced on every bind and captures that bind's firstSeries.
            topSeriesIv.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    // Ignore repeated clicks within one second
                    if (!ClickThrottle.getInstance().isAllowed("series_play_click", 1000L)) {
                        return
                    }
                    // Unlike the nested grid, this reads mBlockScene and mBlockId at click time,
                    // so it uses their current values.
                    val intent = VideoJumpHelper.createIntent(itemView.context)
                    intent.putExtra("seriesId", firstSeries.sid)
                    intent.putExtra("series_name", firstSeries.name)
                    intent.putExtra("refer", "block_series")
                    intent.putExtra("source", BlockSceneHelper.toSource(mBlockScene))
                    intent.putExtra("media_block_id", mBlockId)
                    VideoJumpHelper.start(itemView.context, intent)
                    // The callback runs after the player is started, with the cover reported as
                    // position 0.
                    mItemClickCallback?.onItemClick(firstSeries, 0)
                }

            })
            // The grid gets a copy of the list without the cover: five series give four grid
            // items, and a single series gives an empty grid.
            val bottomList = mutableListOf<SeriesView2>()
            bottomList.addAll(mList)
            bottomList.removeAt(0)
            adapter!!.setData(bottomList)
            mDisplayStatView.setHeightRate(0.9f)
            // The listener is replaced on each bind. When no stat module is set, visibility
            // changes do nothing.
            mDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }
            })
        }

    }

}
