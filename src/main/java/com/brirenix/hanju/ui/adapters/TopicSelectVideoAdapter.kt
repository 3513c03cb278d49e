/*
 * A RecyclerView adapter that lists video drafts page by page and tracks a single selected draft.
 * Pages come in through setPageItems, which replaces the list, or appendPageItems, which adds to
 * it, and both rebind every row. Tapping a row sets mSelectVideoDraft, whose setter rebinds all
 * rows. Each holder then compares its draft's gvid with the selection to pick the selected or
 * unselected icon, and makes an externally supplied completion label visible when they match.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.util.ArrayList

class TopicSelectVideoAdapter : RecyclerView.Adapter<TopicSelectVideoAdapter.DraftVideosViewHolder>(), IPagePresenter<SvrVideoDraft> {

    private var mDraftVideos: MutableList<SvrVideoDraft> = ArrayList()

    /**
     * Assigning any value, including null or the same draft, triggers a full rebind; rows are
     * matched to the selection by gvid, not by object identity.
     */
    var mSelectVideoDraft: SvrVideoDraft? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This view belongs to the caller, and binding only ever makes it visible, when a bound row
     * matches the selection.
     */
    var mSelectVideoCompleteTV: TextView? = null


    override fun appendPageItems(items: MutableList<SvrVideoDraft>) {
        mDraftVideos.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDraftVideos.size
    }

    override fun setPageItems(items: MutableList<SvrVideoDraft>) {
        // Keeps the caller's list rather than copying it, so later appends add into that same
        // list.
        mDraftVideos = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DraftVideosViewHolder, position: Int) {
        holder.setViews(position, mDraftVideos[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftVideosViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_select_video_layout, parent, false)
        return DraftVideosViewHolder(view);
    }

    inner class DraftVideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mPos: Int = 0
        /**
         * The click listener reads this at click time, so a recycled holder selects the draft it
         * currently shows.
         */
        private var mSvrVideoDraft: SvrVideoDraft? = null

        private val mSelectIV: ImageView = itemView.findViewById(R.id.topic_video_select_iv)
        private val mThumbIV: ImageView = itemView.findViewById(R.id.topic_select_video_thumb_iv)
        private val mDurationTV: TextView = itemView.findViewById(R.id.topic_select_video_duration_tv)
        private val mTitleTV: TextView = itemView.findViewById(R.id.topic_select_video_title_tv)
        private val mSubmitTimeTV: TextView = itemView.findViewById(R.id.topic_select_video_submit_time_tv)


        init {
            itemView.setOnClickListener {
                // ignore clicks repeated within one second
                if(!ClickThrottle.getInstance().isAllowed("item_draft_video_click", 1000)) {
                    return@setOnClickListener
                }
                mSelectVideoDraft = mSvrVideoDraft
            }
        }


        fun setViews(pos: Int, svrVideoDraft: SvrVideoDraft) {
            mPos = pos
            mSvrVideoDraft = svrVideoDraft

            // With no selection the left side is null, and TextUtils.equals treats two nulls as
            // equal.
            if (TextUtils.equals(mSelectVideoDraft?.gvid, svrVideoDraft.gvid)) {
                mSelectIV.setImageResource(R.mipmap.topic_draft_video_selected_icon)
                mSelectVideoCompleteTV?.visibility=View.VISIBLE
            } else {
                mSelectIV.setImageResource(R.mipmap.topic_video_select_icon)
            }

            // The thumbnail is center-cropped, then rounded with a radius from the px10_750
            // dimension; DiskCacheStrategy.ALL caches it on disk.
            Glide.with(mThumbIV.context).load(svrVideoDraft.thumb)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(
                            DimenUtils.getDimension(R.dimen.px10_750).toInt())
                    ).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mThumbIV)

            mDurationTV.text = NumberFormatter.formatDuration(svrVideoDraft.length)
            mTitleTV.text = svrVideoDraft.title
            mSubmitTimeTV.text = svrVideoDraft.lastSubmit

        }
    }
}
