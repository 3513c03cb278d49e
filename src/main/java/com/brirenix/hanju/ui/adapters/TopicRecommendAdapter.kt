/*
 * Supplies a vlayout DelegateAdapter section that shows topics in a single column, one
 * BbsTopicViewHolder per TopicInfo. Pages of topics arrive through the IPagePresenter methods,
 * which replace or extend the list and then redraw the whole section. The listener, video util,
 * dialog center and operation helper are stored by setters and read by TopicRecommendCallback only
 * when a holder calls it, so they can be set after holders exist. Like results come back through
 * recountLikeCount.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.bsy.hz.R
import java.util.ArrayList

class TopicRecommendAdapter : DelegateAdapter.Adapter<BbsTopicViewHolder>(), IPagePresenter<TopicInfo> {

    /**
     * Display order; onBindViewHolder indexes this list directly by adapter position.
     */
    private val mTopicList = ArrayList<TopicInfo>()

    /**
     * These fields are internal so TopicRecommendCallback can read them; each may stay null, and
     * the callback then skips the action or hands null to the holder.
     */
    internal var mItemClickListener: ItemClickListener<TopicDetailIntentBean>? = null

    internal var mVideoUtil: TopicVideoPlayUtil? = null

    internal var mCenter: DialogFragmentCenter? = null

    internal var mTopicOperationHelper: TopicOperationHelper? = null

    fun setCenter(center: DialogFragmentCenter) {
        mCenter = center
    }

    /**
     * Replaces the whole list, so an empty page clears the section.
     */
    override fun setPageItems(items: MutableList<TopicInfo>) {
        mTopicList.clear()
        mTopicList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Only the first topic with a matching tid changes, e.g. likeCount 5 with addCount -1 becomes
     * 4; with no match the data stays the same but the section still redraws.
     */
    internal fun recountLikeCount(addCount: Int, tid: Int) {
        for (info in mTopicList) {
            if (info.tid == tid) {
                info.likeCount = info.likeCount + addCount
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Duplicates across pages are not filtered out.
     */
    override fun appendPageItems(items: MutableList<TopicInfo>) {
        mTopicList.addAll(items)
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<TopicDetailIntentBean>?) {
        mItemClickListener = itemClickListener
    }

    fun setVideoUtil(util: TopicVideoPlayUtil?) {
        mVideoUtil = util
    }

    fun setTopicOperationHelper(helper: TopicOperationHelper?) {
        mTopicOperationHelper = helper
    }

    override fun onBindViewHolder(holder: BbsTopicViewHolder, position: Int) {
        val topic = mTopicList[position]
        holder.setView(topic, BbsTopicViewHolder.Selection(position), false, false)
    }

    /**
     * A plain LinearLayoutHelper stacks the items vertically with no columns.
     */
    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return mTopicList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BbsTopicViewHolder {
        // The holder gets the parent's width at creation time and the same source tag that the
        // callback reports.
        val holder = BbsTopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bbs_item, parent, false),
                "topic_detail_recommend", parent.width)
        // Each holder gets its own callback, but every callback reads this one adapter's state.
        holder.setAdapterCallback(TopicRecommendCallback(this))
        return holder
    }
}
