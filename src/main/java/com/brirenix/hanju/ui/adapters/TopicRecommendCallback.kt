/*
 * Connects each BbsTopicViewHolder in the recommend list back to TopicRecommendAdapter. Video
 * player, dialog host, like toggling and detail opening are sent on to the adapter's
 * collaborators. The other queries get fixed answers: no board or category, the constant source
 * and scene tag, and no-op selection and long-click.
 */
package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import java.util.LinkedHashSet

class TopicRecommendCallback(private val adapter: TopicRecommendAdapter) : BbsTopicViewHolder.AdapterCallback {

    override fun getBoard(): Board? {
        return null
    }

    override fun getVideoPlayer(): TopicVideoPlayUtil? {
        return adapter.mVideoUtil
    }

    override fun getDialogHost(): DialogFragmentCenter? {
        return adapter.mCenter
    }

    /**
     * A new empty set is built on each call, so anything a holder adds to it is not kept.
     */
    override fun getReportedTopicIds(): MutableSet<Int> {
        return LinkedHashSet()
    }

    override fun toggleSelection(bindItemToken: BbsTopicViewHolder.Selection?) {
    }

    override fun onLongClick(operation: String?, topic: TopicInfo?, bindItemToken: BbsTopicViewHolder.Selection?, moderator: Int) {
    }

    /**
     * Nothing happens for a null topic or a null helper.
     */
    override fun onTopicLike(topicInfo: TopicInfo?) {
        topicInfo ?: return
        val tid = topicInfo.tid
        // An already liked topic gets its like withdrawn, otherwise it gets liked
        if (LikeStateProvider.isLiked(tid)) {
            // The count moves only when the helper runs this Runnable; e.g. a topic showing 10
            // likes shows 9 after that.
            adapter.mTopicOperationHelper?.cancelLike(tid, "topic_detail_recommend", null, Runnable {
                adapter.recountLikeCount(-1, tid)
            }, null)
        } else {
            adapter.mTopicOperationHelper?.like(tid, "topic_detail_recommend", null, Runnable {
                adapter.recountLikeCount(1, tid)
            }, null)
        }
    }

    /**
     * Without a listener the click is dropped.
     */
    override fun openDetail(bean: TopicDetailIntentBean?) {
        adapter.mItemClickListener?.onItemClicked(bean)
    }

    override fun getFrom(): String {
        return "topic_detail_recommend"
    }

    override fun getScene(): String {
        return "topic_detail_recommend"
    }

    override fun getCategory(): String? {
        return null
    }

    override fun getListMode(): Int {
        return 1
    }
}
