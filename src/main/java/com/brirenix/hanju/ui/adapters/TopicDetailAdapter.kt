package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.post.PostAdapter
import com.bsy.hz.R

/**
 * The topic detail list in one virtual layout: the topic's content, video, photos, references,
 * original tag and like button, then its comments. A deleted topic shows a hint and the topics
 * recommended in its place instead.
 */
class TopicDetailAdapter(layoutManager: VirtualLayoutManager?) : DelegateAdapter(layoutManager) {

    val infoAdapter = TopicInfoAdapter()
    val topicVideoAdapter = TopicDetailVideoAdapter()
    val topicPhotosAdapter = TopicPhotosAdapter()
    val topicReferenceAdapter = TopicReferenceAdapter()
    val originalTagAdapter = OriginalTagAdapter()
    val topicLikeAdapter = TopicLikeAdapter()
    val postAdapter = PostAdapter()
    val recommendAdapter = TopicRecommendAdapter()
    private val mEmptyAdapter = EmptyAdapter()

    /**
     * This order is the on-screen order. postFirstPosition sums the rows of the adapters before
     * postAdapter. With rows info 1, video 0, photos 1, reference 0, tag 1, like 1, the first
     * comment sits at 4.
     */
    private val mTopicAdapters: List<DelegateAdapter.Adapter<*>> = listOf(infoAdapter, topicVideoAdapter, topicPhotosAdapter,
            topicReferenceAdapter, originalTagAdapter, topicLikeAdapter, postAdapter)

    /**
     * The position of the first comment row: the count of every row above the comments.
     */
    val postFirstPosition: Int
        get() = mTopicAdapters.takeWhile { it !== postAdapter }.sumOf { it.itemCount }

    fun setTopicAdapter() {
        // Replaces the deleted-topic pair with the full topic list.
        setAdapters(mTopicAdapters)
    }

    fun setEmptyAdapter() {
        // Drops all topic rows and comments, leaving the hint and the recommended topics.
        setAdapters(listOf(mEmptyAdapter, recommendAdapter))
    }

    /**
     * Both text rows share this holder and the item_topic_detail_text layout.
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textTV: TextView = itemView.findViewById(R.id.topic_detail_text_tv)
    }

    /**
     * The "original" mark of a topic its author declared original; no row otherwise.
     */
    class OriginalTagAdapter : DelegateAdapter.Adapter<TextViewHolder>() {
        var showTag = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

        override fun getItemCount(): Int = if (showTag) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
            return TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_text, parent, false))
        }

        override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
            holder.textTV.setText(R.string.post_topic_original_statement)
        }
    }

    /**
     * The hint above the recommended topics that this topic is gone.
     */
    class EmptyAdapter : DelegateAdapter.Adapter<TextViewHolder>() {
        override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

        /**
         * Always one row; it is only present while setEmptyAdapter is in effect.
         */
        override fun getItemCount(): Int = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
            return TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_text, parent, false))
        }

        override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
            holder.textTV.setText(R.string.topic_deleted)
        }
    }
}
