/*
 * Shows up to twenty series posters in a RecyclerView. A tap on any item other than the one at
 * mSelectPos only reports that position to mListener, while a tap on the item at mSelectPos opens
 * playback with the block details as intent extras. mSelectPos changes only through setSelectPos,
 * so the caller decides when a tap moves the selection. The bindBlock* setters return the adapter
 * so they can be chained. Each poster's visibility view adds the series to
 * RecommendHanjuFragment2's screenshot set when it becomes visible and removes it when it is
 * hidden.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.jump.VideoJumpHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 敬请期待列表
 */
class WillPlaySeriesAdapter : RecyclerView.Adapter<WillPlaySeriesAdapter.SeriesViewHolder>() {

    private var mList: MutableList<SeriesView2> = mutableListOf()
    /**
     * Index of the item that opens playback on tap. It starts at 0, and changing it does not
     * refresh any view.
     */
    private var mSelectPos: Int = 0
    private var mListener: ItemClickListener<Int>? = null
    private var mItemClickCallback: ItemClickListener2<Any>?= null
    /**
     * Stays -1 until bindBlockId is called, and is sent as media_block_id when playback starts.
     */
    private var mBlockId: Int = -1
    /**
     * Stored here but not read by any code in this adapter.
     */
    private var mBlocksPos: Int?= null
    private var mBlockScene: Int?= null

    fun bindBlockId(blockId: Int): WillPlaySeriesAdapter {
        this.mBlockId = blockId
        return this
    }

    fun bindBlockPos(pos: Int?): WillPlaySeriesAdapter {
        this.mBlocksPos = pos
        return this
    }

    fun bindBlockScene(scene: Int?): WillPlaySeriesAdapter {
        this.mBlockScene = scene
        return this
    }

    override fun getItemCount(): Int {
        // Caps the list at twenty: thirty series show the first twenty.
        return 20.coerceAtMost(mList.size)
    }

    fun setData(list: MutableList<SeriesView2>?) {
        mList.clear()
        // Null or empty input leaves the list empty after the clear.
        if(list != null && list.isNotEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>?) {
        this.mItemClickCallback = callback
    }

    fun setListener(listener: ItemClickListener<Int>?) {
        this.mListener = listener
    }

    /**
     * No notify is needed because the click handler reads mSelectPos when a tap happens, so the
     * new value applies to the next tap.
     */
    fun setSelectPos(selectPos: Int) {
        this.mSelectPos = selectPos
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_will_play_series_layout, parent, false)
        return SeriesViewHolder(view)
    }

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mSeriesIV: ImageView = itemView.findViewById(R.id.series_iv)
        private val mScreenShotDisplayStatView: DisplayStatView2 = itemView.findViewById(R.id.screen_shot_display_stat_view)

        fun setViews(position: Int) {
            val series = mList[position]
            val seriesUrl = ImageUrlHelper.getImageUrl(series.image, 1)
            // Crops to fill the view, then rounds the corners with a radius taken from the
            // px10_750 dimension.
            Glide.with(mSeriesIV.context).load(seriesUrl)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())))
                    .into(mSeriesIV)
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // 防止频繁点击的处理
                    if (!ClickThrottle.getInstance().isAllowed("will_play_series", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return
                    }
                    // Tapping position 3 while mSelectPos is 0 only reports 3. Once the caller
                    // sets 3, the next tap on that item opens playback.
                    if (mSelectPos != position) {
                        mListener?.onItemClicked(position)
                    } else {
                        var args: Intent = VideoJumpHelper.createIntent(itemView.context)
                        args.putExtra("seriesId", series.sid)
                        args.putExtra("series_name", series.name)
                        args.putExtra("refer", "hanju_tab_recommend_series")
                        args.putExtra("source",
                                if (mBlockScene == 2) "推荐首页" else "韩剧首页")
                        args.putExtra("media_block_id", mBlockId)
                        VideoJumpHelper.start(itemView.context, args)
                    }
                    // Runs in both branches with the series and its position, after the listener
                    // call or the navigation.
                    mItemClickCallback?.onItemClick(series, position)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

            // The listener is set again on every bind so a recycled holder reports the series that
            // is bound now, not an earlier one.
            mScreenShotDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    RecommendHanjuFragment2.addScreenShotSeries(series)
                }

                override fun onInvisible() {
                    RecommendHanjuFragment2.removeScreenShotSeries(series)
                }
            })

        }
    }

}
