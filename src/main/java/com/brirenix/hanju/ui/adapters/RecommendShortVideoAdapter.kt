/*
 * A vlayout delegate adapter that keeps its own copy of the video list and lays it out in a
 * two-column grid. It drives a display-stat module from the attach and detach of the first cell.
 * The bind methods return the adapter so they chain, and the block title they store goes into each
 * play intent. setData resets the list and redraws every cell.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.bumptech.glide.Glide
import com.bsy.hz.R

/**
 * The short videos of a recommend block, two a row: cover and title; a tap opens the video's
 * play page and tells the block's click callback (item and position).
 */
class RecommendShortVideoAdapter : DelegateAdapter.Adapter<RecommendShortVideoAdapter.VideoViewHolder>() {

    /**
     * The adapter's own copy: setData clears and refills it, so later changes to the caller's list
     * are not seen.
     */
    private val mVideos = ArrayList<HotVideoItem>()
    private var mBlockScene = 0
    private var mBlockPos = 0
    private var mBlockTitle: String? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    /**
     * Declared with in, so a listener written for any supertype of HotVideoItem fits.
     */
    private var mItemClickCallback: ItemClickListener2<in HotVideoItem>? = null

    fun bindBlockScene(scene: Int): RecommendShortVideoAdapter {
        mBlockScene = scene
        return this
    }

    fun bindBlockPos(pos: Int): RecommendShortVideoAdapter {
        mBlockPos = pos
        return this
    }

    fun bindBlockTitle(title: String?): RecommendShortVideoAdapter {
        mBlockTitle = title
        return this
    }

    fun setData(videos: List<HotVideoItem>?): RecommendShortVideoAdapter {
        mVideos.clear()
        // A null list leaves the adapter empty.
        videos?.let { mVideos.addAll(it) }
        notifyDataSetChanged()
        return this
    }

    fun setDisplayStatModule(module: TwinsDisplayStatModule) {
        mDisplayStatModule = module
    }

    fun setItemClickCallback(callback: ItemClickListener2<in HotVideoItem>) {
        mItemClickCallback = callback
    }

    /**
     * Two columns inside the vlayout block, one item per cell.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(2)

    override fun getItemCount(): Int = mVideos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_short_video, parent, false))
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.setViews(mVideos[position], position)
    }

    // The block counts as shown while its first video is on screen.
    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        // mBoundPos is set in setViews, so a recycled cell is judged by the position it now shows,
        // and a cell never bound (-1) starts nothing.
        if (holder.mBoundPos == 0) {
            mDisplayStatModule?.startStat()
        }
    }

    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Detaching the first cell, e.g. when it scrolls off, stops the count that its attach
        // started.
        if (holder.mBoundPos == 0) {
            mDisplayStatModule?.stopStat()
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mCoverIV: ImageView = itemView.findViewById(R.id.short_video_cover_iv)
        private val mTitleTV: TextView = itemView.findViewById(R.id.short_video_title_tv)
        /**
         * The adapter position last bound, -1 until the first bind.
         */
        var mBoundPos = -1

        fun setViews(item: HotVideoItem, position: Int) {
            mBoundPos = position
            mTitleTV.text = item.title
            Glide.with(mCoverIV.context).load(item.thumb).into(mCoverIV)
            // The listener is replaced on every bind, so it always holds this cell's current item
            // and position and not those of an earlier bind.
            itemView.setOnClickListener {
                val intent = Intent(it.context, VideoShortTopPlayActivity::class.java)
                intent.putExtra("shortVideo", item)
                intent.putExtra("from", "recommend_block")
                intent.putExtra("play_source_page", mBlockTitle)
                it.context.startActivity(intent)
                // The callback is told only after the play page has been started.
                mItemClickCallback?.onItemClick(item, position)
            }
        }
    }
}
