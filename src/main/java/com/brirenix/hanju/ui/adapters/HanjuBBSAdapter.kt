/*
 * Builds one flat row list for a board page from state that is set piece by piece: the board, its
 * tab info, the announcement, top and normal topics, and flags for the empty, network-error and
 * bottom-guide rows. Each setter stores its value and calls updateRows, which rebuilds mRows as
 * (type, topic) pairs and redraws the whole list. getItemViewType and onBindViewHolder read only
 * mRows. Topic rows share BbsTopicViewHolder, which gets the board, source, video player, dialog
 * host and reported-id set through mAdapterCallback. The holder reports opens, long clicks and
 * likes back through the same callback to the listeners set here.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R

/**
 * A board's topic list: the board's head, its tabs, the announcements and topics on top, then the
 * shown tab's topics, with an empty / network-error row in their place and a guide to all topics
 * below them. The lists come whole from TopicViewModel, so the page agent's pages add nothing here.
 */
class HanjuBBSAdapter(private val mActivity: FragmentActivity, private val mSrc: String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<TopicInfo> {

    /**
     * Row types, each also used as the RecyclerView view type. Announcement, top and topic rows
     * all get a BbsTopicViewHolder.
     */
    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_TABS = 1
        private const val TYPE_ANNOUNCEMENT = 2
        private const val TYPE_TOP = 3
        private const val TYPE_TOPIC = 4
        private const val TYPE_EMPTY = 5
        private const val TYPE_NET_ERROR = 6
        private const val TYPE_BOTTOM_GUIDE = 7
    }

    interface ItemLongClickListener {
        fun onLongClick(operation: String, topic: TopicInfo, itemToken: BbsTopicViewHolder.Selection, moderator: Int)
    }

    interface BoardTabListener {
        fun onBoardTabSelected(index: Int)
    }

    interface BottomGuideListener {
        fun onClick()
    }

    interface TopicLikeListener {
        fun onTopicLike(topic: TopicInfo?)
    }

    /**
     * Handed to topic holders through getDialogHost and read whenever a holder asks, so it may be
     * set after the holders exist.
     */
    var center: DialogFragmentCenter? = null

    private var mName: String? = null
    private var mBoard: Board? = null
    private var mTabsInfo = TopicViewModel.TabsInfo(emptyList(), 0)
    private var mAnnouncementTopics: List<TopicInfo> = emptyList()
    private var mTopTopics: List<TopicInfo> = emptyList()
    private var mNormalTopics: List<TopicInfo> = emptyList()
    private var mShowEmpty = false
    private var mShowNetError = false
    private var mShowBottomGuide = false
    /**
     * Null until bindVideoPlayUtil is called. Holders read it through getVideoPlayer.
     */
    private var mVideoPlayUtil: TopicVideoPlayUtil? = null
    /**
     * One set for the adapter's lifetime. getReportedTopicIds hands this same set to every topic
     * holder.
     */
    private val mReportedTopicIds = mutableSetOf<Int>()

    // the rows shown: (type, topic of the row or null)
    private val mRows = ArrayList<Pair<Int, TopicInfo?>>()

    private var mItemLongClickListener: ItemLongClickListener? = null
    private var mBoardTabListener: BoardTabListener? = null
    private var mBottomGuideListener: BottomGuideListener? = null
    private var mItemClickListener: ItemClickListener<TopicDetailIntentBean>? = null
    private var mTopicLikeListener: TopicLikeListener? = null

    /**
     * Shared by every topic holder. It reads the adapter's fields on each call, so later setName,
     * setHead or bindVideoPlayUtil calls reach holders that already exist.
     */
    private val mAdapterCallback = object : BbsTopicViewHolder.AdapterCallback {
        override fun openDetail(intent: TopicDetailIntentBean) {
            mItemClickListener?.onItemClicked(intent)
        }

        override fun getListMode(): Int = 1

        override fun toggleSelection(selection: BbsTopicViewHolder.Selection) {
        }

        override fun getDialogHost(): DialogFragmentCenter? = center

        override fun getVideoPlayer(): TopicVideoPlayUtil? = mVideoPlayUtil

        override fun getFrom(): String = mSrc

        // Falls back to an empty string until setName gives a name.
        override fun getCategory(): String = mName ?: ""

        override fun getBoard(): Board? = mBoard

        override fun onLongClick(chosen: String, topicInfo: TopicInfo, selection: BbsTopicViewHolder.Selection, moderator: Int) {
            mItemLongClickListener?.onLongClick(chosen, topicInfo, selection, moderator)
        }

        override fun onTopicLike(topicInfo: TopicInfo) {
            mTopicLikeListener?.onTopicLike(topicInfo)
        }

        override fun getReportedTopicIds(): MutableSet<Int> = mReportedTopicIds

        override fun getScene(): String = mSrc
    }

    fun setItemLongClickListener(listener: ItemLongClickListener) {
        mItemLongClickListener = listener
    }

    fun setBoardTabListener(listener: BoardTabListener) {
        mBoardTabListener = listener
    }

    fun setBottomGuideListener(listener: BottomGuideListener) {
        mBottomGuideListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener<TopicDetailIntentBean>) {
        mItemClickListener = listener
    }

    fun setTopicLikeListener(listener: TopicLikeListener) {
        mTopicLikeListener = listener
    }

    fun bindVideoPlayUtil(videoPlayUtil: TopicVideoPlayUtil?) {
        mVideoPlayUtil = videoPlayUtil
    }

    fun setName(name: String?) {
        mName = name
        updateRows()
    }

    fun setHead(board: Board) {
        mBoard = board
        updateRows()
    }

    fun setBoardTabsInfo(tabsInfo: TopicViewModel.TabsInfo) {
        mTabsInfo = tabsInfo
        updateRows()
    }

    fun setAnnouncementTopics(topics: List<TopicInfo>) {
        // Copied, so later changes to the caller's list do not alter the rows until the next
        // setter runs.
        mAnnouncementTopics = ArrayList(topics)
        updateRows()
    }

    fun setTopTopices(topics: List<TopicInfo>) {
        mTopTopics = ArrayList(topics)
        updateRows()
    }

    /**
     * With notify false the topics are only stored. They appear at the next updateRows, run by any
     * setter, so a caller can set them together with a later flag and redraw once.
     */
    fun setNormalTopics(topics: List<TopicInfo>, notify: Boolean) {
        mNormalTopics = ArrayList(topics)
        if (notify) {
            updateRows()
        }
    }

    fun setEmptyUI(show: Boolean) {
        mShowEmpty = show
        updateRows()
    }

    fun setNetErrorUI(show: Boolean) {
        mShowNetError = show
        updateRows()
    }

    fun setBottomGuideUI(show: Boolean) {
        mShowBottomGuide = show
        updateRows()
    }

    /**
     * Counts the stored topic lists, including normal topics held back by an empty or
     * network-error row or stored without notify.
     */
    fun getTopicsShownCount(): Int = mAnnouncementTopics.size + mTopTopics.size + mNormalTopics.size

    override fun setPageItems(items: List<TopicInfo>) {
    }

    override fun appendPageItems(items: List<TopicInfo>) {
    }

    /**
     * Row order: head (when a board is set), tabs (when there is more than one tab),
     * announcements, top topics, then one of network error, empty or the normal topics, and
     * finally the bottom guide.
     */
    private fun updateRows() {
        mRows.clear()
        if (mBoard != null) {
            mRows.add(Pair(TYPE_HEAD, null))
        }
        // A single tab gets no tab row.
        if (mTabsInfo.tabs.size > 1) {
            mRows.add(Pair(TYPE_TABS, null))
        }
        mAnnouncementTopics.forEach { mRows.add(Pair(TYPE_ANNOUNCEMENT, it)) }
        mTopTopics.forEach { mRows.add(Pair(TYPE_TOP, it)) }
        when {
            // The error row wins only when no normal topics are stored. With 20 topics and the
            // error flag on, the 20 stay shown; with no topics and both flags on, the error row
            // shows. mShowEmpty, in turn, hides the normal topics even when some are stored.
            mShowNetError && mNormalTopics.isEmpty() -> mRows.add(Pair(TYPE_NET_ERROR, null))
            mShowEmpty -> mRows.add(Pair(TYPE_EMPTY, null))
            else -> mNormalTopics.forEach { mRows.add(Pair(TYPE_TOPIC, it)) }
        }
        if (mShowBottomGuide) {
            mRows.add(Pair(TYPE_BOTTOM_GUIDE, null))
        }
        // Refreshes the whole list, since one change can shift rows anywhere.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mRows.size

    override fun getItemViewType(position: Int): Int = mRows[position].first

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mActivity)
        return when (viewType) {
            TYPE_HEAD -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_bbs_head, parent, false)) {}
            TYPE_TABS -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_bbs_tabs, parent, false)) {}
            TYPE_EMPTY, TYPE_NET_ERROR, TYPE_BOTTOM_GUIDE ->
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_empty, parent, false)) {}
            else -> BbsTopicViewHolder(inflater.inflate(R.layout.bbs_item, parent, false), mSrc, parent.width).also {
                it.setAdapterCallback(mAdapterCallback)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = mRows[position]
        val itemView = holder.itemView
        // Announcement, top and topic rows go to BbsTopicViewHolder.setView, with the row's
        // position as the Selection. Its last argument is true for announcement and top rows.
        when (row.first) {
            TYPE_HEAD -> {
                // A name from setName takes precedence over the board's own title.
                itemView.findViewById<TextView>(R.id.bbs_name_tv).text = mName ?: mBoard?.title
                itemView.findViewById<TextView>(R.id.bbs_intro_tv).text = mBoard?.intro
            }
            TYPE_TABS -> bindTabs(itemView.findViewById(R.id.bbs_tabs_ll))
            TYPE_EMPTY -> itemView.findViewById<TextView>(R.id.tipsText).setText(R.string.bbs_topics_empty)
            TYPE_NET_ERROR -> itemView.findViewById<TextView>(R.id.tipsText).setText(R.string.net_error)
            TYPE_BOTTOM_GUIDE -> {
                itemView.findViewById<TextView>(R.id.tipsText).setText(R.string.bbs_topics_all_guide)
                // A tap calls the BottomGuideListener, if one is set.
                itemView.setOnClickListener { mBottomGuideListener?.onClick() }
            }
            else -> (holder as BbsTopicViewHolder).setView(row.second, BbsTopicViewHolder.Selection(position),
                    false, row.first != TYPE_TOPIC)
        }
    }

    /**
     * One title a tab, the shown one selected.
     */
    private fun bindTabs(tabsLL: LinearLayout) {
        // The holder may be reused, so old tab views are cleared before the tabs are rebuilt.
        tabsLL.removeAllViews()
        mTabsInfo.tabs.forEachIndexed { index, tab ->
            val tabTV = LayoutInflater.from(mActivity).inflate(R.layout.item_bbs_tab, tabsLL, false) as TextView
            tabTV.text = tab.title
            // The selected state follows shownIndex. A click only reports the index; the list
            // changes when a new TabsInfo is set.
            tabTV.isSelected = index == mTabsInfo.shownIndex
            tabTV.setOnClickListener { mBoardTabListener?.onBoardTabSelected(index) }
            tabsLL.addView(tabTV)
        }
    }
}
