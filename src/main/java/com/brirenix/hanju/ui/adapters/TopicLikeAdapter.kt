/*
 * Keeps one like row for a topic in a vlayout page. mLiked records whether the user has liked the
 * topic, and the topic's likeCount is shown next to the icon. bindTopicInfo sets the topic and
 * reads the starting state from LikeStateProvider. setLikeState applies likes made on other
 * screens, and a tap sends a like or unlike through the TopicOperationHelper. Both paths update
 * mLiked and likeCount on the stored TopicInfo and redraw. A tap also tells the OperateListener.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.lifecycle.topic.TopicLikeAction
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.bsy.hz.R

/**
 * The like button under a topic's content, with its like count. A tap likes the topic or takes the
 * like back; the count and the icon change once the server has agreed.
 */
class TopicLikeAdapter : DelegateAdapter.Adapter<TopicLikeAdapter.LikeViewHolder>() {

    interface OperateListener {
        fun onLike()
        fun onUnlike()
    }

    private var mTopicInfo: TopicInfo? = null
    private var mTopicOperationHelper: TopicOperationHelper? = null
    private var mOperateListener: OperateListener? = null
    /**
     * Every count change is gated or driven by this flag, so the count moves at most once for each
     * change of state.
     */
    private var mLiked = false

    fun setTopicOperationHelper(helper: TopicOperationHelper?) {
        mTopicOperationHelper = helper
    }

    fun setOperateListener(listener: OperateListener?) {
        mOperateListener = listener
    }

    fun bindTopicInfo(info: TopicInfo?) {
        mTopicInfo = info
        // A null topic counts as not liked and gives zero rows.
        mLiked = info != null && LikeStateProvider.isLiked(info.tid)
        notifyDataSetChanged()
    }

    /**
     * The topic was liked or unliked on another screen: the count follows unless the state shown
     * here already matches.
     */
    fun setLikeState(action: TopicLikeAction) {
        val info = mTopicInfo ?: return
        val liked = action == TopicLikeAction.LIKE
        // A matching state means the change is already counted, for example by this screen's own
        // tap, so the count is not moved twice.
        if (liked == mLiked) {
            return
        }
        mLiked = liked
        // Unliking cannot take the count below zero: 5 becomes 4, and 0 stays 0.
        info.likeCount = if (liked) info.likeCount + 1 else maxOf(0, info.likeCount - 1)
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return if (mTopicInfo == null) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeViewHolder {
        return LikeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_like_layout, parent, false))
    }

    override fun onBindViewHolder(holder: LikeViewHolder, position: Int) {
        holder.setView(mTopicInfo ?: return)
    }

    private fun clickLike(info: TopicInfo) {
        // Without a helper, a tap does nothing.
        val helper = mTopicOperationHelper ?: return
        val tid = info.tid
        if (mLiked) {
            // State, count and redraw change only inside the Runnable handed to the helper, so
            // nothing changes here until the helper runs it.
            helper.cancelLike(tid, "topic_detail", null, Runnable {
                mLiked = false
                info.likeCount = maxOf(0, info.likeCount - 1)
                notifyDataSetChanged()
                mOperateListener?.onUnlike()
            }, null)
        } else {
            helper.like(tid, "topic_detail", null, Runnable {
                mLiked = true
                // info is the TopicInfo bound when the row was tapped, which is mTopicInfo unless
                // bindTopicInfo has since replaced it.
                info.likeCount++
                notifyDataSetChanged()
                mOperateListener?.onLike()
            }, null)
        }
    }

    inner class LikeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mLikeIV: ImageView = itemView.findViewById(R.id.topic_detail_like_iv)
        private val mLikeCountTV: TextView = itemView.findViewById(R.id.topic_detail_like_count_tv)

        fun setView(info: TopicInfo) {
            mLikeIV.setImageResource(if (mLiked) R.mipmap.topic_list_liked_icon else R.mipmap.topic_list_like_icon)
            mLikeCountTV.text = info.likeCount.toString()
            // The listener is set again on every bind, so it always carries the topic the row
            // currently shows.
            itemView.setOnClickListener { clickLike(info) }
        }
    }
}
