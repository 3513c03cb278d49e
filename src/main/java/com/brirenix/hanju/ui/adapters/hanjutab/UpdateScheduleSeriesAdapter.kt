/*
 * Shows at most six update-schedule series as a three-column grid section inside a vlayout
 * DelegateAdapter, loading each cover with Glide under the series name and update text. Callers
 * chain the bind methods to set block context and call setData to fill the list. The block scene
 * and block id set this way are read later, when a tile is tapped, and put into the play intent.
 * Each bound tile also adds its series to RecommendHanjuFragment2 while it is visible and removes
 * it when it is hidden.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class UpdateScheduleSeriesAdapter : DelegateAdapter.Adapter<UpdateScheduleSeriesAdapter.SeriesViewHolder>() {

    @Retention(AnnotationRetention.RUNTIME)
    private annotation class SeriesState {
        companion object {
            /**
             * A status equal to 2 makes getUpdateDoc show the stop-update string instead of the
             * series' own update text.
             */
            val stopStatus = 2
        }
    }

    private var mBlocksPos: Int? = null
    private var mBlockScene: Int? = null
    /**
     * Stays -1 until bindBlockId is called, and is sent as the media_block_id extra on tap.
     */
    private var mBlockId = -1;
    private var mItemClickCallback :ItemClickListener2<Any>? = null
    /**
     * setData clears and refills this list, and each view holder reads from it by position.
     */
    private var mList: MutableList<SvrScheduleSeriesInfo> = ArrayList()

    /**
     * Sets the grid's column count and also decides which positions count as the first row in
     * setItemMarginTopReplaceVGap.
     */
    private val mSpanCount = 3

    private fun getUpdateDoc(info: SvrScheduleSeriesInfo): String {
        return if (info.status == SeriesState.stopStatus) {
            ResUtil.getStringValue(R.string.stop_update)
        }else {
            info.updDoc
        }
    }

    fun bindBlockId(blockId: Int) : UpdateScheduleSeriesAdapter {
        mBlockId = blockId
        return this
    }

    fun bindBlockScene(blockScene: Int?) : UpdateScheduleSeriesAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(blocksPos: Int?) : UpdateScheduleSeriesAdapter {
        mBlocksPos = blocksPos
        return this
    }

    /**
     * Caps the count at six: with 10 items only the first 6 show as two rows of three, and with 4
     * items all 4 show.
     */
    override fun getItemCount() = 6.coerceAtMost(mList.size)

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(mSpanCount)
        gridLayoutHelper.marginLeft = ResUtil.getDimen(R.dimen.px24_750).toInt()
        gridLayoutHelper.marginRight = ResUtil.getDimen(R.dimen.px24_750).toInt()
        gridLayoutHelper.marginBottom = ResUtil.getDimen(R.dimen.px20_750).toInt()
        gridLayoutHelper.hGap = ResUtil.getDimen(R.dimen.px20_750).toInt()
        // With auto expand off, a short last row keeps normal column widths instead of stretching
        // to fill the row.
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }

    fun setData(list: List<SvrScheduleSeriesInfo>?) {
        // The list is cleared first, so a null or empty argument leaves the grid empty after the
        // refresh.
        mList.clear()
        if (list != null && list.isNotEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setItemClickCallback(callback:ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_schedule_series_layout, parent, false)
        return SeriesViewHolder(view)
    }

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mSeriesIV = itemView.findViewById<ImageView>(R.id.series_iv)
        private val mSeriesNameTV = itemView.findViewById<TextView>(R.id.series_name_tv)
        private val mUpdateTV = itemView.findViewById<TextView>(R.id.update_tv)
        private val mScreenShotDisplayStatView = itemView.findViewById<DisplayStatView2>(R.id.screen_shot_display_stat_view)

        /**
         * The helper sets hGap but no vertical gap, so rows after the first get a top margin
         * instead. For example, position 3 starts the second row and gets the px30 margin.
         * Positions 0 to 2 get 0, which also resets a margin left on a recycled view.
         */
        private fun setItemMarginTopReplaceVGap(pos: Int) {
            val lp = itemView.layoutParams as? ViewGroup.MarginLayoutParams
            lp?. apply {
                if (pos>=mSpanCount) {
                    topMargin = ResUtil.getDimen(R.dimen.px30_750).toInt()
                } else {
                    topMargin = 0
                }
                // Assigning the params back makes the view request a new layout, so the changed
                // margin takes effect.
                itemView.layoutParams = this
            }
        }

        fun setViews(position: Int) {
            setItemMarginTopReplaceVGap(position)
            val updateScheduleSeriesInfo = mList[position]

            val series = updateScheduleSeriesInfo.series
            // This is the grid width not used by images: two side margins plus the two gaps
            // between three columns. It is passed with the column count 3.
            val width = ResUtil.getDimen(R.dimen.px24_750) * 2 + ResUtil.getDimen(R.dimen.px20_750) * 2
            DisplayUtils.setViewSize(1.7741935f, width.toInt(), 3, mSeriesIV, mSeriesIV.context)
            Glide.with(mSeriesIV.context)
                    .load(ImageUrlHelper.getUrl(series.image, 3))
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ResUtil.getDimen(R.dimen.px10_750).toInt())))
                    .into(mSeriesIV)
            mSeriesNameTV.text = series.name
            mUpdateTV.text = getUpdateDoc(updateScheduleSeriesInfo)

            // A new listener is set on every bind so it captures this position's series and index.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // ignore repeated clicks within 500 ms
                    if (!ClickThrottle.getInstance().isAllowed("series_play_click", 500L)) {
                        return
                    }
                    val playIntent = VideoJumpHelper.createIntent(itemView.context)
                    playIntent.putExtra("seriesId", series.sid)
                    playIntent.putExtra("series_name", series.name)
                    playIntent.putExtra("refer", "hanju_tab_recommend_series")
                    // mBlockScene is still null here if bindBlockScene was never called or was
                    // given null.
                    playIntent.putExtra("source", BlockSceneHelper.toSource(mBlockScene))
                    playIntent.putExtra("media_block_id", mBlockId)
                    VideoJumpHelper.start(itemView.context, playIntent)
                    // The optional callback runs only after the play screen has been started.
                    mItemClickCallback?.apply {
                        onItemClick(series, position)
                    }
                }
            })

            // The listener is replaced on every bind, so a recycled view reports the series it now
            // shows.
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
