/*
 * Shows at most one topic video as a single vlayout block: either a thumbnail with a play
 * container, or a deleted placeholder. Setting the topic info rebinds the block. The holder's
 * visibility listener and click handler then pass the container to mVideoPlayUtil to start or stop
 * playback. mVisible and mInitData live on the adapter, so every holder shares them.
 * mVideoPlayUtil and lifecycleCoroutineScope are only reached through null-safe calls, so while
 * either is unset, play requests are skipped without error.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.media.ThumbnailLoader
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TopicDetailVideoAdapter : DelegateAdapter.Adapter<TopicDetailVideoAdapter.TopicVideoViewHolder>() {

    var mTopicInfo: TopicInfo? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var mVideoPlayUtil: TopicVideoPlayUtil? = null
    var lifecycleCoroutineScope: LifecycleCoroutineScope? = null
    /**
     * Tracks the latest visibility event, so the delayed first play can check it is still on
     * screen.
     */
    private var mVisible = false
    /**
     * Stays true until the first onVisible, which alone takes the delayed path.
     */
    private var mInitData = true

    override fun getItemCount(): Int {
        // With no video data the block takes no space; otherwise it holds exactly one item at
        // position 0.
        return if (mTopicInfo?.videoData == null) 0 else 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onBindViewHolder(holder: TopicVideoViewHolder, position: Int) {
        holder.setView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicVideoViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_topic_detail_video_layout, parent, false)
        return TopicVideoViewHolder(itemView)
    }

    inner class TopicVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mVideoContainerLayout: ConstraintLayout
        private val mVideoDisplayStatView: DisplayStatView2
        private val mVideoThumbIV: ImageView
        private val mVideoContainer: FrameLayout
        private val mVideoDeletedLayout: ConstraintLayout

        init {
            mVideoContainerLayout = itemView.findViewById(R.id.video_play_container_layout)
            mVideoDisplayStatView = itemView.findViewById(R.id.video_display_stat_view)
            mVideoThumbIV = itemView.findViewById(R.id.video_thumb_iv)
            mVideoContainer = itemView.findViewById(R.id.topic_detail_video_container)
            mVideoDeletedLayout = itemView.findViewById(R.id.topic_video_deleted_layout)
            mVideoDisplayStatView.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    // Playback is stopped on every exit, even if the delayed first play is still
                    // pending; the cleared flag then stops that pending play too.
                    mVisible = false
                    mVideoPlayUtil?.handleTopicDetailVideoPlayState(mTopicInfo, mVideoContainer, false)
                }

                override fun onVisible() {
                    mVisible = true
                    if (!mInitData) {
                        mVideoPlayUtil?.handleTopicDetailVideoPlayState(mTopicInfo, mVideoContainer, true)
                        return
                    }
                    // Initial load should be delayed for a while
                    mInitData = false
                    // Clearing the flag before launching means later appearances play at once. If
                    // the scope is unset, the first play is dropped, not retried. After 400 ms the
                    // flag is checked again, so a quick scroll past starts nothing.
                    lifecycleCoroutineScope?.launch(Dispatchers.Main) {
                        delay(400)
                        if (mVisible) {
                            mVideoPlayUtil?.handleTopicDetailVideoPlayState(mTopicInfo, mVideoContainer, true)
                        }
                    }
                }
            })
            mVideoContainerLayout.setOnClickListener { v ->
                if (!ClickThrottle.getInstance().isAllowed("video_container_layout_click", 1000L)) {
                    return@setOnClickListener
                }
                mVideoPlayUtil?.startPlayWithClick(mVideoContainer)
            }
        }

        fun setView() {
            // A null anywhere in the chain makes the elvis default true, so missing data shows the
            // deleted placeholder.
            if (mTopicInfo?.videoData?.isDeleted ?: true) {
                mVideoDeletedLayout.visibility = View.VISIBLE
                mVideoContainerLayout.visibility = View.GONE
            } else {
                mVideoContainerLayout.visibility = View.VISIBLE
                mVideoDeletedLayout.visibility = View.GONE
                // Stores the bound topic on the container view under its own tag id, so code
                // holding only the container can reach it.
                mVideoContainer.setTag(R.id.topic_video_info, mTopicInfo)
                ThumbnailLoader.loadThumb(mTopicInfo?.videoData?.video, mVideoThumbIV)
            }
        }

    }

}
