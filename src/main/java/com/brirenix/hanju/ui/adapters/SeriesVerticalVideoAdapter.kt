/*
 * Shows one row of a series page: a titled strip of recommended vertical videos that scrolls
 * sideways, plus a "more" button. setRecommendVideoData stores the album and the listener together
 * and redraws. Each bind passes both to the holder's SeriesVerticalVideoDetailAdapter, which draws
 * the strip. The "more" button passes dialog type 21 and the whole album to the listener, then
 * reports the click to the tracking helper.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 剧集详情页 - 推荐竖版短视频专辑（一行竖版视频，末尾为“更多”）
 */
class SeriesVerticalVideoAdapter : DelegateAdapter.Adapter<SeriesVerticalVideoAdapter.VerticalVideoViewHolder>() {

    private var mRecVideoAlbum: SvrSeriesRecVideoAlbum? = null
    private var mListener: SeriesViewClickListener? = null

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalVideoViewHolder {
        return VerticalVideoViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_video, parent, false))
    }

    override fun onBindViewHolder(holder: VerticalVideoViewHolder, position: Int) {
        holder.setViews()
    }

    /**
     * No row when the album is null or has no videos, so an empty album leaves no title or "more"
     * button behind.
     */
    override fun getItemCount(): Int = if (mRecVideoAlbum?.videos.isNullOrEmpty()) 0 else 1

    fun setRecommendVideoData(recVideoAlbum: SvrSeriesRecVideoAlbum?, listener: SeriesViewClickListener?) {
        mRecVideoAlbum = recVideoAlbum
        mListener = listener
        notifyDataSetChanged()
    }

    inner class VerticalVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitleTV: TextView = itemView.findViewById(R.id.recommend_title_tv)
        private val mMoreLL: LinearLayout = itemView.findViewById(R.id.recommend_more_ll)
        private val mVideoRV: RecyclerView = itemView.findViewById(R.id.recommend_rv)
        /**
         * Each holder keeps one inner adapter, and setViews refills it on every bind instead of
         * building a new one.
         */
        private val mAdapter = SeriesVerticalVideoDetailAdapter()

        init {
            // The horizontal layout lets the strip scroll sideways inside the vertically laid out
            // page.
            mVideoRV.layoutManager = LinearLayoutManager(mVideoRV.context, RecyclerView.HORIZONTAL, false)
            mVideoRV.adapter = mAdapter
            // Nested scrolling is off, so scrolling inside the strip is not passed on to the page
            // list around it.
            ViewCompat.setNestedScrollingEnabled(mVideoRV, false)
            mMoreLL.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // The album is read at click time, so the dialog gets whatever the latest
                    // setRecommendVideoData call stored.
                    mListener?.onShowDialogFragment(21, mRecVideoAlbum)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

        fun setViews() {
            mTitleTV.text = mRecVideoAlbum?.title ?: ""
            // The listener is passed again on every bind because setRecommendVideoData can replace
            // it between binds.
            mAdapter.setListener(mListener)
            mAdapter.setRecommendVideoData(mRecVideoAlbum)
        }
    }
}
