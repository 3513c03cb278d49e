/*
 * Binds one hot short video item into a list row: thumbnail, part count, duration, title, play and
 * post counts, and publish time. Views are looked up once when the holder is built. Subclasses
 * supply the item for a position, wire up clicks and handle impressions. setViews fills the views,
 * calls initClickListener, then sets up the exposure view so onImpression receives the same item.
 */
package com.brirenix.hanju.ui.adapters.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.view.DisplayStatView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

abstract class BaseShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mVideoIV = itemView.findViewById<ImageView>(R.id.search_short_video_thumb_iv)
    private val mVideoPcTV : TextView = itemView.findViewById(R.id.search_short_video_pc_tv)
    private val mVideoDurationTV : TextView = itemView.findViewById(R.id.search_short_video_duration_tv)
    private val mVideoTitleTV : TextView = itemView.findViewById(R.id.search_short_video_title_tv)
    private val mVideoPlayCountTV : TextView = itemView.findViewById(R.id.search_short_video_play_count_tv)
    private val mVideoPostCountTV : TextView = itemView.findViewById(R.id.search_short_video_post_count_tv)
    private val mVideoCommitTimeTV : TextView = itemView.findViewById(R.id.search_short_video_commit_time_tv)

    /**
     * 统计曝光
     */
    private val mDisPlayStateView = itemView.findViewById<DisplayStatView>(R.id.display_stat_view)

    /**
     * Called once per setViews; the item it returns is also the one later passed to onImpression.
     */
    abstract fun getHotVideoItem(pos: Int) : HotVideoItem

    abstract fun initClickListener(pos: Int)

    abstract fun onImpression(item: HotVideoItem)

    @SuppressLint("SetTextI18n")
    open fun setViews(position: Int) {
        // 图片
        val item = getHotVideoItem(position)
        item.let {
            // The thumbnail is center-cropped, then given rounded corners whose radius is the
            // px10_750 dimension truncated to Int.
            Glide.with(mVideoIV.context)
                .load(it.thumb)
                .apply(RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                )
                .into(mVideoIV)

            // Reset first because holders are recycled; otherwise a row that once showed a
            // multi-part item would keep its label. Example: pc 3 shows "3p", while pc 1 or null
            // stays hidden.
            mVideoPcTV.visibility = View.GONE
            it.paragraph?.pc?.let {c->
                if (c >1 ) {
                    mVideoPcTV.visibility = View.VISIBLE
                    mVideoPcTV.text = c.toString() +"p"
                }
            }

            // A missing paragraph or duration is formatted as 0; the counts below default to 0 the
            // same way.
            val pd = it.paragraph?.pd?:0
            mVideoDurationTV.text = NumberFormatter.formatDuration(pd)

            mVideoTitleTV.text = it.title

            val play : Int = it.count?.play?:0
            mVideoPlayCountTV.text = NumberFormatter.formatCount(play)

            val post : Int = it.count?.post?:0
            mVideoPostCountTV.text = NumberFormatter.formatCount(post)

            mVideoCommitTimeTV.text = NumberFormatter.formatTime(it.publishTime)
        }


        initClickListener(position)

        // 高度占比
        mDisPlayStateView.heightRate = 0.90f
        // 展示时长（ms）
        mDisPlayStateView.timeThreshold = 1000
        // 设置监听器
        mDisPlayStateView.listener = object : DisplayStatView.OnDisplayListener {
            // Each bind replaces the listener, and the closure holds the item from that bind, so
            // the impression is reported for the current item.
            override fun onDisplayed() {
                onImpression(item)
            }
        }
    }
}
