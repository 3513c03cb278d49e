/*
 * Backs a RecyclerView list of topics shown as a "collection", with edit-mode selection, single
 * deletion after a confirm dialog, liking, and refreshing one topic after its detail page was
 * opened. Paged TopicInfo results come in through setPageItems/appendPageItems and are wrapped as
 * CollectTopicItem entries in the inherited mDataList, which every other method reads or changes.
 * The context, login helper and lifecycle coroutine helper are created lazily in the first
 * onCreateViewHolder, so liking and updateTopic do nothing until a holder exists. Removals reach
 * the outside through onItemsRemoved and the DeleteListener.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.CollectTopicItem
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrTopicLikeBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Work in the like and update methods is launched through mlifecyclerCoroutines, not through the
 * MainScope this class delegates to.
 */
class TopicCollectionAdapter(fragment: Fragment) : EditableAdapter<CollectTopicItem, BbsTopicViewHolder>(), IPagePresenter<TopicInfo>, CoroutineScope by MainScope() {

    /**
     * Taken from the first parent's context, which must be both a LifecycleOwner and a
     * FragmentActivity or the casts in onCreateViewHolder throw.
     */
    private var mContext: Context? = null

    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null

    private var mlifecyclerCoroutines: LifecycleAwareScopeCoroutines? = null

    /**
     * Assigned by the owner and handed to holders through getVideoPlayer; it stays null until
     * then.
     */
    var mVideoPlayUtil: TopicVideoPlayUtil? = null

    //标记已举报topic
    private val mReportTopics = HashSet<Int>()

    /**
     * Built from the constructor's fragment and shared by all holders as their dialog host, and
     * also passed to the login flow.
     */
    private val mCenter = DialogFragmentCenter(fragment)

    /**
     * mDataList is inherited from EditableAdapter, so this makes sure the adapter starts with an
     * empty, non-null list either way.
     */
    init {
        if (mDataList != null) {
            mDataList.clear()
        } else {
            mDataList = ArrayList()
        }
    }

    private var mClickListener: ItemClickListener<TopicDetailIntentBean>? = null

    /**
     * Tid of the last topic whose detail was opened; it is never cleared, so every updateTopic
     * call re-fetches that same topic.
     */
    private var mJumpTid: Int? = null

    private var mListener: DeleteListener? = null

    /**
     * An empty or null page still notifies, so a cleared list from setPageItems is redrawn. Each
     * TopicInfo is wrapped unselected and appended at the end.
     */
    private fun addData(items: List<TopicInfo>?) {
        if (items == null || items.size == 0) {
            notifyDataSetChanged()
            return
        }
        for (item in items) {
            val intent = CollectTopicItem()
            intent.topicInfo = item
            intent.isSelected = false
            this.mDataList.add(intent)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns quietly if no holder has been created yet; the like toggle runs only after the login
     * flow reports success.
     */
    private fun clickLikeOperate(topicInfo: TopicInfo) {
        val context = mContext ?: return
        val loginScope = mLoginScopeCoroutines ?: return
        val dialogCenter = mCenter ?: return
        val text = PageSourceHelper.getLoginSource("", "")
        loginScope.loginWithAli(
            context,
            text,
            dialogCenter,
            true,
            object : LoginScopeCoroutines.Callbacks {
                override fun onResult(success: Boolean) {
                    if (success) {
                        requestLikeAndResolve(topicInfo)
                    }
                }
            })
    }

    /**
     * Both buttons of the dialog use empty texts; only the confirm Runnable changes the list.
     */
    private fun leftDelete(context: Context, item: CollectTopicItem, pos: Int) {
        ConfirmDialog.create(
            context,
            "",
            "",
            "",
            "",
            null,
            Runnable {

                val list = ArrayList<CollectTopicItem>()
                list.add(item)
                // Called before the item leaves mDataList, so the DeleteListener receives the item
                // while it is still in the list.
                onItemsRemoved(list)
                mDataList.remove(item)
                notifyItemRemoved(pos)
                // Rebinds the rows after the removed one so their stored Selection indexes match
                // again; with 5 rows and pos 1, this covers positions 1 to 3 of the remaining 4.
                notifyItemRangeChanged(pos, mDataList.size - pos)
                mClickListener?.onItemClicked(null)
            }, false
        ).show()
    }

    /**
     * Copies the changed fields into the existing TopicInfo object, so the holder's reference
     * stays valid and fields like the title are kept; the caller must notify.
     */
    private fun replaceNumberOfReplyAndLike(replacePosition: Int, updateTopic: TopicInfo) {
        val topicInfo = mDataList.get(replacePosition).topicInfo
        topicInfo.likeCount = updateTopic.likeCount
        topicInfo.replyCount = updateTopic.replyCount
        topicInfo.viewCount = updateTopic.viewCount
        topicInfo.lastReplyTime = updateTopic.lastReplyTime
        topicInfo.postTime = updateTopic.postTime
        topicInfo.prime = updateTopic.prime
        topicInfo.favorite = updateTopic.favorite
    }

    /**
     * Chooses unlike or like from the locally stored like state, not from the server. A null
     * result leaves everything unchanged.
     */
    private fun requestLikeAndResolve(info: TopicInfo) {
        mlifecyclerCoroutines?.launch {
            val tid = info.tid
            if (LikeStateProvider.isLiked(tid)) {
                //Unlike
                val result: SvrBaseBean? = RequestExecutor.execute {
                    ServiceFactory.create(PreferenceApi::class.java)
                        .unlikeTopic(tid)
                }
                result ?: return@launch
                if (result.rescode == 0) {
                    info.likeCount--
                    if (info.likeCount < 0) {
                        info.likeCount = 0
                    }
                }
                // Runs for any non-null result, even when rescode is not 0.
                LikeStateProvider.cancelLike(tid)
                // The row of this topic is not tracked here, so every row is rebound.
                notifyItemRangeChanged(0, itemCount)
                return@launch
            }
            //Like
            val userId = PageRouter.instance.getPid()
            val result: SvrTopicLikeBean? = RequestExecutor.execute {
                ServiceFactory.create(PreferenceApi::class.java)
                    .likeTopic(userId, tid)
            }
            result ?: return@launch
            if (result.rescode == 0) {
                info.likeCount++
            }
            // Like state is saved even if the server returned a non-zero rescode.
            LikeStateProvider.saveLike(tid, 1, 0)
            PageRouter.instance.handleStres(result.stres, 2)
            notifyItemRangeChanged(0, itemCount)
        }
    }

    //-------------------------------------------------------------------------------------事件开始

    interface DeleteListener {
        /**
         * Receives the same list that was passed to onItemsRemoved.
         */
        fun onDelete(items: MutableList<out CollectTopicItem>)
    }

    /**
     * Removes only the first entry with this tid and notifies even if nothing matched.
     */
    fun deleteTopic(tid: Int) {
        val iterator: MutableIterator<CollectTopicItem> = mDataList.iterator()
        while (iterator.hasNext()) {
            val topic = iterator.next()
            if (topic.topicInfo.tid == tid) {
                iterator.remove()
                break
            }
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onItemsRemoved(datas: MutableList<CollectTopicItem>) {
        super.onItemsRemoved(datas)
        // setDeleteListener must have been called before any removal, or this throws.
        mListener!!.onDelete(datas)

    }

    /**
     * Patches only the first entry with this tid, found again with indexOf to get its position.
     */
    fun replaceTopicSection(tid: Int, topic: TopicInfo) {
        val iterator: MutableIterator<CollectTopicItem> = mDataList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.topicInfo.tid == tid) {
                replaceNumberOfReplyAndLike(mDataList.indexOf(item), topic)
                notifyDataSetChanged()
                break
            }
        }
    }

    fun setDeleteListener(listener: DeleteListener?) {
        this.mListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener<TopicDetailIntentBean>?) {
        mClickListener = listener
    }

    /**
     * Meant to run after returning from a detail page; rescode -4 removes the entry, any other
     * non-null result with a topic patches it.
     */
    fun updateTopic() {
        val tid: Int = mJumpTid ?: return
        mlifecyclerCoroutines?.launch {
            val result: TopicInfoResult? = RequestExecutor.execute {
                ServiceFactory.create(PreferenceApi::class.java)
                    .getTopicInfo(tid)
            }
            result ?: return@launch
            if (result.rescode == -4) {
                deleteTopic(tid)
                return@launch
            }
            val info = result.topic ?: return@launch
            replaceTopicSection(tid, info)
        }
    }

    /**
     * Replaces the whole list, while appendPageItems below keeps existing entries.
     */
    override fun setPageItems(items: MutableList<TopicInfo>) {
        mDataList.clear()
        addData(items)
    }

    override fun appendPageItems(items: MutableList<TopicInfo>) {
        addData(items)
    }

    override fun onBindViewHolder(holder: BbsTopicViewHolder, position: Int) {
        val topic = mDataList[position].topicInfo
        // The holder keeps this bound position and returns it in callbacks, which index mDataList
        // directly.
        val selection = BbsTopicViewHolder.Selection(position)
        holder.setView(
            topic,
            selection, mDataList[position].isSelected,
            false
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BbsTopicViewHolder {
        // Runs once, so all later holders share the helpers built from the first parent's context.
        if (mContext == null) {
            mContext = parent.context
            mLoginScopeCoroutines = LoginScopeCoroutines(
                mContext as LifecycleOwner
            )
            mlifecyclerCoroutines = LifecycleAwareScopeCoroutines(
                mContext as
                        FragmentActivity
            )
        }
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.bbs_item, parent, false
        )
        val holder = BbsTopicViewHolder(
            view, "collection", parent.width
        )
        holder.setLeftDeleteCallback { selection ->
            if (selection.index == -1) {
                mClickListener?.onItemClicked(null)
                return@setLeftDeleteCallback
            }
            leftDelete(parent.context, mDataList[selection.index], selection.index)
        }
        holder.setAdapterCallback(object : BbsTopicViewHolder.AdapterCallback {
            override fun openDetail(bean: TopicDetailIntentBean) {
                // Stored so a later updateTopic knows which topic to refresh.
                mJumpTid = bean.tid
                mClickListener?.onItemClicked(bean)
            }

            override fun getVideoPlayer(): TopicVideoPlayUtil? {
                return mVideoPlayUtil
            }

            override fun toggleSelection(selection: BbsTopicViewHolder.Selection) {
                mDataList[selection.index].toggleSelected()
                notifyItemChanged(selection.index)
                // Reports the count and whether all rows are selected, e.g. 3 of 3 selected gives
                // (3, true).
                mDeleteListener?.onSelectDelete(getSelectedCount(), getSelectedCount() == itemCount)
            }

            override fun getDialogHost(): DialogFragmentCenter {
                return mCenter
            }

            override fun getFrom(): String {
                return "collection"
            }

            override fun onTopicLike(topicInfo: TopicInfo) {
                clickLikeOperate(topicInfo)
            }

            override fun getReportedTopicIds(): MutableSet<Int> {
                return mReportTopics
            }

            override fun onLongClick(
                operation: String,
                topic: TopicInfo,
                bindItemToken: BbsTopicViewHolder.Selection,
                position: Int
            ) {
            }

            override fun getListMode(): Int {
                // Edit or normal mode as kept by EditableAdapter.
                return mCurrentMode
            }

            override fun getScene(): String {
                return ""
            }

            override fun getCategory(): String? {
                return null
            }

            override fun getBoard(): Board? {
                return null
            }

        })
        return holder
    }

    //-------------------------------------------------------------------------------------事件结束

}
