/*
 * Shows one forum topic by id in a single RecyclerView: the topic body, media and likes, then its
 * posts, or a recommendation list when the server reports the topic as gone. The lifecycle order
 * matters. onCreate builds the dialog center, view models and operation helper. onCreateView binds
 * the views. onActivityCreated reads the arguments, builds the adapter, attaches the LiveData
 * observers and starts the load. A successful load creates the PostAgent, whose pages come back
 * through the PostViewModel postList observer. Menu choices, EventBus events and PostChangeBus
 * changes all end in adapter updates or in closing the page.
 */
package com.brirenix.hanju.ui.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.bus.PostChangeBus
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.TopicLoader
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.bean.DraftMenuItem
import com.brirenix.hanju.event.BusEventManagerPostDelete
import com.brirenix.hanju.event.BusEventManagerTopicDelete
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.share.ShareContentBuilder
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model.provider.SquareVideoTool
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.data.bean.TopicInfoPageItem
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.post.PostActionListener
import com.brirenix.hanju.post.PostAgent
import com.brirenix.hanju.post.PostMenuPopWindow
import com.brirenix.hanju.post.scene.FragmentPostScene
import com.brirenix.hanju.post.model.data.bean.PostChangeResult
import com.brirenix.hanju.post.model.data.bean.PostListParams
import com.brirenix.hanju.post.model.data.bean.PostListResponse
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.activity.CreateTopicShareImageActivity
import com.brirenix.hanju.ui.activity.SecondaryTopicPostActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.activity.TopicOperateActivity
import com.brirenix.hanju.ui.adapters.TopicDetailAdapter
import com.brirenix.hanju.ui.adapters.TopicInfoAdapter
import com.brirenix.hanju.ui.adapters.TopicLikeAdapter
import com.brirenix.hanju.ui.adapters.CloseListener
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.ui.view.TopicDetailHeaderView
import com.brirenix.hanju.util.res.DimenUtils
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePalApplication

/**
 * 帖子详情
 */
class TopicDetailFragment : Fragment() {

    companion object {
        const val DETAIL_ENTER_OR_EXIT_ANI_DURATION = 400L

        /**
         * Packs the arguments under the keys that initIntentParams reads back; a missing tid later
         * becomes -1 and a missing src becomes an empty string.
         */
        fun newInstance(tid: Int, src: String?, boardId: String?, source: String?, isAnnouncement: Boolean, isTop: Boolean, postTop: Boolean, fromSquare: Boolean, title: String?): TopicDetailFragment {
            val fragment = TopicDetailFragment()
            val args = Bundle()
            args.putInt("tid", tid)
            args.putString("src", src)
            args.putString("source", source)
            args.putString("board_id", boardId)
            args.putBoolean("isAnnouncement", isAnnouncement)
            args.putBoolean("isTop", isTop)
            args.putBoolean("postTop", postTop)
            args.putBoolean("from_square", fromSquare)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Nullable, unlike the other views, because every use goes through ?. and the header is hidden
     * for the hanju_new_series source.
     */
    private var mHeaderView: TopicDetailHeaderView? = null
    private lateinit var mTopicRV: PosWatcherRecyclerView
    private lateinit var mCollectIV: ImageView
    private lateinit var mPostCountIV: ImageView
    private lateinit var mPostCountTV: TextView
    private lateinit var mCreateCommentRL: RelativeLayout
    private lateinit var mBottomRL: RelativeLayout
    private lateinit var mFullEmptyRL: RelativeLayout

    private lateinit var mDetailAdapter: TopicDetailAdapter
    /**
     * Shared by the adapter, the post-count jump and the hot-post scroll; it is null until
     * initView runs.
     */
    private var mVLayoutManager: VirtualLayoutManager? = null
    private lateinit var mPopupWindow: PostMenuPopWindow
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter

    private lateinit var mTopicViewModel: TopicViewModel
    private lateinit var mPostViewModel: PostViewModel
    /**
     * Recreated by initPostAgentAndScene on each successful topic load; stays null while the topic
     * is missing, deleted or locked, so any post action before that is a no-op.
     */
    private var mPostAgent: PostAgent? = null
    private lateinit var mRecommendPageAgent: PageRequestAgent<TopicInfo>
    private lateinit var mPostPageAgent: PageRequestAgent<SvrPost>
    private lateinit var mTopicOperationHelper: TopicOperationHelper

    private var mTid: Int = 0
    /**
     * Moderator level from the topic result; callers treat any value >= 1 as moderator rights, and
     * the raw level is passed to PostAgent and TopicOperateActivity.
     */
    private var mModerator: Int = 0
    private var mPrime: Int = 0
    /**
     * 1 when the topic is in the user's favorites, otherwise 0; it picks the collect icon and
     * whether collectTopic collects or uncollects.
     */
    private var mIsFavorite: Int = 0
    private var mTitle: String? = null
    private var mSrc: String? = null
    private var mSource: String = ""
    private var mBoardId: String? = null
    private var mBoardType: String = ""
    private var mIsAnnouncement: Boolean = false
    private var mIsTop: Boolean = false
    private var mPostTop: Boolean = false
    private var mIsFromSquare = false
    private var mIsOriginal = false
    /**
     * True when the logged-in user wrote the topic; it changes the copy, delete and share rules in
     * addMenu and canShare.
     */
    private var mIsSef = false
    private var mCloseListener: CloseListener? = null

    /**
     * Reused for every long-press menu; addMenu clears it before refilling, so options never pile
     * up across presses.
     */
    private val mOptionsList = ArrayList<DraftMenuItem>()
    /**
     * Built once per successful load with the board and topic fields; action handlers set
     * action_name on it and send it, and it stays null until a topic has loaded.
     */
    private var mSSDTopicOperateEvent : EventBuilder? = null
    /**
     * Set false only for the collection source; it goes into the menu bundle as
     * isShowAnnouncement.
     */
    private var mShowAnnouncement = true
    /**
     * True while no collect or uncollect request is pending. collectTopic sets it false, and the
     * result observers set it back to true, so repeated taps don't send duplicate requests.
     */
    private var mClickBlock = true

    private var mTopicInfo: TopicInfo? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null

    private var mPostDialogFragment: SecondaryTopicPostDialogFragment? = null

    /**
     * Keeps mIsTop in step with pin and unpin results, so the next menu bundle built in
     * topicOperate shows the current state.
     */
    private val mPushTopCallback = object : TopicOperationHelper.TopicOperationCallback {
        override fun onPushTopChanged(isTop: Boolean) {
            mIsTop = isTop
        }
    }

    var mVideoPlayUtil: TopicVideoPlayUtil? = null

    /**
     * Runs in lifecycleScope, so the request is cancelled when the fragment is destroyed and no UI
     * is touched afterwards.
     */
    private fun _loadTopicInfo(tid: Int) {
        lifecycleScope.launch {
            try{
                val topicInfo = mTopicViewModel.loadTopicInfo(tid)
                _handleTopicInfoResult(topicInfo)
            } catch (e: Exception) {
                // loading errors are ignored, the page keeps its current state
            }
        }
    }

    /**
     * Branches on the result. Null only restores the topic adapter. rescode -4 goes to the
     * deleted-topic layout. rescode 40014 shows the locked toast. rescode 0 with a topic fills the
     * whole page. Any other code falls through and changes nothing.
     */
    private fun _handleTopicInfoResult(result: TopicInfoResult?) {
        if (result == null){
            mDetailAdapter.setTopicAdapter()
            return
        }

        if(result.rescode == -4) {
            handleTopicDeleted(result)
            return
        }

        if(result.rescode == 40014) {
            isShowFatherForum(null)
            ToastUtils2.show(R.string.topic_is_locked)
            return
        }

        // The order here matters: the PostAgent must exist before it is configured, bound to the
        // post adapter and asked for page 1, and mBoardType must be set before the two events read
        // it.
        if(result.rescode == 0 && result.topic != null){
            initPostAgentAndScene()
            initTopicListener()
            mDetailAdapter.setTopicAdapter()
            mBottomRL.visibility = View.VISIBLE
            mTopicInfo = result.topic
            isShowFatherForum(result)
            mPrime = mTopicInfo?.prime ?: 0
            mIsOriginal = mTopicInfo?.originalStatement == 1
            mModerator = result.moderator
            // The author uid goes in as a string; a missing uid becomes "0".
            mIsSef = UserSession.isCurrentUser((mTopicInfo?.uid ?: 0).toString())
            mHeaderView?.setTitle(mTopicInfo?.board)

            mIsFavorite = mTopicInfo?.getFavorite() ?: 0
            setCollectView(mIsFavorite)
            val postNum = mTopicInfo?.replyCount ?: 0
            // Reply count badge: 1 to 999 shows the number (for example 42 shows "42"), 1000 or
            // more shows the too_many_posts text, and 0 or less hides the badge.
            if (1 <= postNum && 999 >= postNum) {
                mPostCountTV.text = postNum.toString()
                mPostCountTV.visibility = View.VISIBLE
            } else if (postNum >= 1000) {
                mPostCountTV.text = DimenUtils.getString(R.string.too_many_posts)
                mPostCountTV.visibility = View.VISIBLE
            } else {
                mPostCountTV.visibility = View.GONE
            }
            mPostAgent?.setModerator(mModerator >= 1)
            mPostAgent?.setModeratorLevel(mModerator)
            // Post list parameters take the topic's board id, or -1 when the topic has none.
            mPostAgent?.setPostListParams(PostListParams(mTid, if(mTopicInfo?.bid != null) mTopicInfo!!.bid else -1))

            mDetailAdapter.infoAdapter.setSrc(mSrc ?: "").setData(mTopicInfo)
            mDetailAdapter.topicReferenceAdapter.setData(mTopicInfo?.references)
            mDetailAdapter.topicVideoAdapter.mVideoPlayUtil = mVideoPlayUtil
            mDetailAdapter.topicVideoAdapter.mTopicInfo = mTopicInfo
            mDetailAdapter.topicPhotosAdapter.setPhotos(mTopicInfo?.photoes)
            mDetailAdapter.topicLikeAdapter.bindTopicInfo(mTopicInfo)
            mDetailAdapter.originalTagAdapter.showTag = mTopicInfo?.originalStatement == 1
            val postAdapter = mDetailAdapter.postAdapter.bindPostAgent(mPostAgent)
            // The author uid lets the post adapter mark the author's own posts; -1 is used when
            // the topic has no uid.
            postAdapter.bindAuthorUid(mTopicInfo?.uid ?: -1)
            mPostAgent?.loadPage(1)
            setBoardType(result)
            initTopicOperateEvent(result)
            handleSSDEventStat(result)
        }
    }

    /**
     * Runs only when both a context and a loaded topic exist; the helper reports the outcome
     * through _deleteCompleteCallback.
     */
    private fun _onDelete() {
        context?.let {
            mTopicInfo?.let { topic ->
                mTopicOperationHelper.delete(it, topic, mModerator, null, _deleteCompleteCallback)
            }
        }
    }

    /**
     * After a successful delete the page closes the way its host needs. The series source asks the
     * close listener. A TopicDetailActivity host finishes. Any other host removes this fragment
     * with safeDismiss. A failed delete leaves the page open.
     */
    private val _deleteCompleteCallback = object : TopicOperationHelper.DeleteCallback {
        override fun onDeleteResult(success: Boolean) {
            if (!success) {
                return
            }
            if (TextUtils.equals(mSrc, "hanju_new_series")) {
                mCloseListener?.onClose()
            } else {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }
        }
    }

    /**
     * A user without a token is sent to login first, and after a successful login this method
     * calls itself again, so the tap is not lost. A cancelled login ends here.
     */
    private fun collectTopic() {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            mLoginScopeCoroutines?.loginWithAli(activity as FragmentActivity, PageSourceHelper.getLoginSource("帖子详情", "收藏"), mDialogFragmentCenter, true, object : LoginScopeCoroutines.Callbacks {
                override fun onResult(isLoggedIn: Boolean) {
                    if (!isLoggedIn) {
                        return
                    }
                    collectTopic()
                }
            })
            return
        }
        // The unfavorite request takes a list, so the single tid is wrapped; the request sent
        // depends on mIsFavorite, and mClickBlock is cleared until an observer in initViewModel
        // sees the result.
        if (mClickBlock) {
            if (mIsFavorite == 1) {
                val list = ArrayList<Int>()
                list.add(mTid)
                mTopicViewModel.cancelCollectTopic(list)

                EventTracker.track(activity, "bbs_topic_unfav_count")
            } else {
                mTopicViewModel.collectTopic(mTid)
                EventTracker.track(activity, "bbs_topic_fav_count")
            }
            mClickBlock = false
        }
    }


    /**
     * Handles the string chosen in TopicMenuFragment (see topicOperate). Link, image and share
     * choices first fetch a share URL. Moderation choices update the local flags at once so the
     * next menu shows them. Report asks for login first.
     */
    private fun doOperation(operation: String) {
        when (operation) {
            "copy_link" -> {
                // Fetching the share URL suspends, so the copy runs in a coroutine; the click is
                // tracked even when no URL comes back.
                lifecycleScope.launch {
                    getShareUrl()?.let { url ->
                        copyTopicLink(url)
                    }
                    EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","复制链接")
                }
            }
            "create_share_image" -> {
                goCreateShareImage()
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","生成分享图")
            }
            "delete" -> _onDelete()
            "announcement" -> {
                mIsAnnouncement = true
                mTopicOperationHelper.announce(mTid, null)
            }
            "cancel_announcement" -> {
                mIsAnnouncement = false
                mTopicOperationHelper.cancelAnnouncement(mTid, null)
            }
            "push_top" -> mTopicOperationHelper.pushTop(context!!, mTid, null, mPushTopCallback)
            "cancel_push_top" -> mTopicOperationHelper.cancelPushTop(mTid, null, mPushTopCallback)
            "refine" -> {
                mPrime = 1
                mTopicOperationHelper.refine(mTid, null)
            }
            "cancel_refine" -> {
                mPrime = 0
                mTopicOperationHelper.cancelRefine(mTid, null)
            }
            "share_wx" -> {
                doShareLink(2)
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","微信好友")
            }
            "share_wx_circle" -> {
                doShareLink(3)
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","朋友圈")
            }
            "share_qq" -> {
                doShareLink(0)
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","QQ好友")
            }
            "share_qq_zone" -> {
                doShareLink(1)
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","QQ空间")
            }
            "share_wb" -> {
                doShareLink(4)
                EventTracker.track(LitePalApplication.getContext(),"topic_detail_share_click","微博")
            }
            "report" -> {
                mLoginScopeCoroutines?.loginWithAli(activity as FragmentActivity, PageSourceHelper.getLoginSource("帖子详情", "举报帖子"), mDialogFragmentCenter, true, object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(isLoggedIn: Boolean) {
                        if (!isLoggedIn) {
                            return
                        }
                        jumpToTopicOperateActivity()
                    }
                })
            }
        }
    }

    /**
     * Returns null after showing a toast in three cases: canShare refuses, the request throws, or
     * the result has a non-zero rescode or no URL. Every caller acts only on a non-null URL.
     */
    private suspend fun getShareUrl(): String? {
        if (!canShare()) {
            return null
        }
        var linkBean: SvrTopicShareLinkBean? = null
        try {
            linkBean = mTopicViewModel.loadTopicLink(mTid)
        } catch (e: Exception) {
            // a failed request is reported below like an empty result
        }
        if (linkBean != null && linkBean.rescode == 0 && linkBean.shareUrl != null) {
            return linkBean.shareUrl
        }
        ToastUtils2.show(DimenUtils.getString(R.string.get_topic_link_fail))
        return null
    }

    private fun goCreateShareImage() {
        lifecycleScope.launch {
            getShareUrl()?.let { url ->
                TopicLoader.setShareTopicInfo(mTopicInfo)
                val intent = Intent(context, CreateTopicShareImageActivity::class.java)
                intent.putExtra("share_url", url)
                startActivity(intent)
            }
        }
    }

    /**
     * The platform number goes straight to ShareManager. Platform 4 (the share_wb choice) gets a
     * fixed text built from the author nick and title, and platform 3 (share_wx_circle) has its
     * description cleared before sending.
     */
    private fun doShareLink(platform: Int) {
        lifecycleScope.launch {
            getShareUrl()?.let {shareUrl ->
                val shareContent = ShareContentBuilder.build(mTopicInfo)
                if (platform == 4) {
                    shareContent.text = "推荐【${mTopicInfo?.userNick}】的示例社区帖子：【${mTopicInfo?.title}】(来自@示例社区)"
                }
                if (platform == 3){
                    shareContent.desc = null
                }
                shareContent.url = shareUrl
                ShareManager.getInstance().share(ShareHelper.create(requireActivity()), shareContent, platform)
            }
        }
    }

    private fun initPostAgentAndScene(){
        // Scene type 0 and the source string configure how PostAgent behaves for this fragment;
        // the listener below turns post events into adapter updates and stats.
        val agentConfig = FragmentPostScene(this, mPostViewModel, mSrc)
        agentConfig.setSceneType(0)
        agentConfig.postActionListener = object : PostActionListener() {
            // A floor of 0 gets the next number: with replyCount 12 the new post becomes floor 13
            // and the count becomes 13. The count is bound before the new floor is inserted.
            override fun onFloorCreated(post: SvrPost, isTop: Boolean) {
                mTopicInfo ?: return
                if (post.floor == 0) {
                    post.floor = mTopicInfo!!.replyCount + 1
                }
                mTopicInfo!!.replyCount += 1
                mDetailAdapter.postAdapter.bindPostCount(mTopicInfo!!.replyCount).createNewFloor(post, isTop)
                mSSDTopicOperateEvent?.put("action_name", "评论")
                mSSDTopicOperateEvent?.send()
                ToastUtils2.show(R.string.submit_success)
            }

            // Decrements the stored reply count before rebinding, so the post list header stays in
            // line with the removal.
            override fun onPostDeleted(post: SvrPost) {
                mTopicInfo ?: return
                mTopicInfo!!.replyCount -= 1
                mDetailAdapter.postAdapter.bindPostCount(mTopicInfo!!.replyCount).deletePosts(post)
                ToastUtils2.show(R.string.delete_success)
            }

            // For the series source the second-level comments open as a dialog fragment in
            // series_secondary_topic_post_container; its clear listener nulls the reference, so
            // handleBackPressed stops handling back. Any other source opens
            // SecondaryTopicPostActivity with tid, pid, source and the square flag.
            override fun onSecondaryRequested(post: SvrPost) {
                if (TextUtils.equals(mSrc, "hanju_new_series")) {
                    mPostDialogFragment = SecondaryTopicPostDialogFragment.newInstance(mTid, post.pid, mSrc ?: "")
                    mPostDialogFragment!!.setClearListener(object : SecondaryTopicPostDialogFragment.DialogClearListener {
                        override fun clear() {
                            mPostDialogFragment = null
                        }
                    })
                    activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)?.
                        replace(R.id.series_secondary_topic_post_container, mPostDialogFragment!!)?.commitAllowingStateLoss()
                } else {
                    val intent = Intent(activity, SecondaryTopicPostActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("tid", mTid)
                    bundle.putLong("pid", post.pid)
                    bundle.putString("from", mSrc)
                    bundle.putBoolean("from_square", mIsFromSquare)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            override fun onPostLiked(svrPost: SvrPost) {
                mSSDTopicOperateEvent?.put("action_name", "点赞评论")
                mSSDTopicOperateEvent?.send()
                mDetailAdapter.postAdapter.updatePostWhenClickLike(svrPost, true)
            }

            override fun onPostUnliked(svrPost: SvrPost) {
                mSSDTopicOperateEvent?.put("action_name", "取消点赞评论")
                mSSDTopicOperateEvent?.send()
                mDetailAdapter.postAdapter.updatePostWhenClickLike(svrPost, false)
            }

            override fun onPostSelected(post: SvrPost) {
            }

            override fun onSecondaryCommentAdded(svrPost: SvrPost, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                mDetailAdapter.postAdapter.addSecondaryPost(svrPost, svrSecondaryCommentBrief)
                mSSDTopicOperateEvent?.put("action_name", "评论")
                mSSDTopicOperateEvent?.send()
                ToastUtils2.show(R.string.reply_success)
            }

            override fun onSubmitResult(result: SvrSubmitPostResult) {

            }

            override fun onReplyResult(post: SvrPost, result: SvrReplyCommentsResult) {

            }

            override fun onPostAction() {

            }

            override fun onPostEvent(post: SvrPost) {

            }
        }
        mPostAgent = PostAgent(activity, agentConfig, mDialogFragmentCenter)
        // Page requests from scrolling ignore pageSize and refresh and pass startPage to
        // PostAgent; the loaded page reaches this agent in the postList observer in initViewModel.
        mPostPageAgent = object : PageRequestAgent<SvrPost>() {
            override fun requestPage(pageSize: Int, startPage: Int, refresh: Boolean) {
                mPostAgent?.loadPage(startPage)

            }
        }
        mPostPageAgent.bindAdapter(mDetailAdapter.postAdapter)
        mPostPageAgent.bindRecyclerView(mTopicRV)
    }

    /**
     * 加载 topic recommend
     */
    private fun initRecommendPageAgent() {
        // Loads later recommendation pages for this tid; page 1 is never requested here, because
        // handleTopicDeleted feeds it from the topic result with firstPage true.
        mRecommendPageAgent = object : PageRequestAgent<TopicInfo>() {
            override fun requestPage(pageSize: Int, startPage: Int, refresh: Boolean) {
                lifecycleScope.launch {
                    val topicInfoResult = mTopicViewModel.loadTopicRecommend(mTid, startPage)
                    val page = TopicInfoPageItem()
                    page.setData(topicInfoResult)
                    page.setFirstPage(false)
                    page.setPage(startPage)
                    onPageLoaded(page)
                }
            }
        }
        mRecommendPageAgent.bindAdapter(mDetailAdapter.recommendAdapter)
        mRecommendPageAgent.bindRecyclerView(mTopicRV)
    }

    /**
     * Two layouts for a missing topic. With more == 0 and no related topics, the full-screen empty
     * view is shown. Otherwise the header is blanked and the adapter switches to a recommendation
     * list that starts from the related topics in this result. The bottom bar is hidden in both
     * cases.
     */
    private fun handleTopicDeleted(result: TopicInfoResult) {
        isShowFatherForum(null)
        mBottomRL.visibility = View.GONE
        if(result.more == 0 && (result.relatedTopics == null || result.relatedTopics!!.isEmpty())) {
            mBottomRL.visibility = View.GONE
            mHeaderView?.setInfoVisible(false)
            mFullEmptyRL.visibility = View.VISIBLE
        }else{
            mBottomRL.visibility = View.GONE
            mHeaderView?.setInfoVisible(false)
            mHeaderView?.handleView(null)
            // A single space is set rather than an empty string.
            mHeaderView?.setTitle(" ")
            mDetailAdapter.setEmptyAdapter()
            initRecommendPageAgent()
            val page = TopicInfoPageItem()
            page.setData(result)
            page.setFirstPage(true)
            page.setPage(1)
            mRecommendPageAgent.onPageLoaded(page)
            mDetailAdapter.recommendAdapter.setCenter(mDialogFragmentCenter)
            // Each recommendation opens a new TopicDetailActivity, tagged with the
            // topic_detail_recommend source; the board id is sent as a string and becomes "null"
            // when the topic has no bid.
            mDetailAdapter.recommendAdapter.setItemClickListener(object : ItemClickListener<TopicDetailIntentBean> {
                override fun onItemClicked(item: TopicDetailIntentBean) {
                    val intent = Intent(context, TopicDetailActivity::class.java)
                    intent.putExtra("board_id", item.topicInfo?.bid.toString())
                    intent.putExtra("TopicDetailActivity_source_key", "帖子详情")
                    intent.putExtra("tid", item.tid)
                    intent.putExtra("title", item.title)
                    intent.putExtra("src", "topic_detail_recommend")
                    startActivity(intent)
                }
            })
            mDetailAdapter.recommendAdapter.setTopicOperationHelper(mTopicOperationHelper)
        }
    }

    /**
     * Attaches the click and long-press handlers. It runs on every successful load, after
     * initPostAgentAndScene, so the comment button reaches the current PostAgent.
     */
    private fun initTopicListener() {
        mDetailAdapter.infoAdapter
                .setKstListener(object : TopicInfoAdapter.KstListener {
                    override fun onKstClick() {
                        KstLabelHelper.show(activity as FragmentActivity, mDialogFragmentCenter, "kst_lable")
                    }
                })
                .setWebViewLongClickListener(object : TopicInfoAdapter.WebViewLongClickListener {
                    // A long press on the rendered body opens the copy, report or manage popup at
                    // the touch point with the pressed content.
                    override fun onLongClick(event: MotionEvent, content: String) {
                        event?.let {
                            if (content != null) {
                                showPopWindow(it, content)
                            }
                        }
                    }
                })
                .setTopicInformClickListener(object : TopicInfoAdapter.TopicInformClickListener {
                    override fun onInformClick() {
                        clickInform()
                    }
                })
        mDetailAdapter.topicLikeAdapter.setOperateListener(object : TopicLikeAdapter.OperateListener{
            override fun onLike() {
                mSSDTopicOperateEvent?.put("action_name", "点赞")
                mSSDTopicOperateEvent?.send()
            }

            override fun onUnlike() {
                mSSDTopicOperateEvent?.put("action_name", "取消点赞")
                mSSDTopicOperateEvent?.send()
            }

        })
        // Toggles between the post section and the top. Example: with 20 items, posts starting at
        // 6, the first visible item at 2 and the last fully visible at 10, it jumps to 6. With the
        // first visible item at 8, or when the last item is fully shown, it jumps back to 0.
        mPostCountIV.setOnClickListener { _ ->
            val topCount = mDetailAdapter.itemCount - 1
            val midCount = mDetailAdapter.postFirstPosition
            val curr = mVLayoutManager?.findFirstVisibleItemPosition() ?: 0
            val last = mVLayoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
            if (curr < midCount && last != topCount) {
                mVLayoutManager?.scrollToPositionWithOffset(midCount, 0)
            } else {
                mVLayoutManager?.scrollToPositionWithOffset(0, 0)
            }
        }
        mCollectIV.setOnClickListener { _ ->
            collectTopic()
        }
        // Taps within 500 ms of each other are dropped, keyed by this class name, so a double tap
        // opens one editor.
        mCreateCommentRL.setOnClickListener { _->
            if (ClickThrottle.getInstance().isAllowed(javaClass.simpleName, 500L)) {
                mPostAgent?.openCreatePost()
            }
        }
        // After each scroll the close listener learns whether the list is at its top (it can't
        // scroll up), so the host can allow drag-down-to-close only there.
        mTopicRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val up = mTopicRV.canScrollVertically(-1)
                if (mCloseListener != null) {
                    mCloseListener!!.onCanDragDownChanged(!up)
                }
            }
        })
    }

    /**
     * Needs mTopicOperationHelper and mTopicViewModel from onCreate. The source string picks the
     * board type passed to the view model, and the collection source hides the announcement
     * option.
     */
    private fun initIntentParams() {
        mTitle = arguments?.getString("title")
        mTid = arguments?.getInt("tid", -1) ?: -1
        mSrc = arguments?.getString("src") ?: ""
        mSource = arguments?.getString("source") ?: ""
        mBoardId = arguments?.getString("board_id")
        mIsAnnouncement = arguments?.getBoolean("isAnnouncement", false) ?: false
        mIsTop = arguments?.getBoolean("isTop", false) ?: false
        mPostTop = arguments?.getBoolean("postTop", false) ?: false
        mIsFromSquare = arguments?.getBoolean("from_square", false) ?: false
        if (TextUtils.equals("collection", mSrc)){
            mShowAnnouncement = false
        }
        mTopicOperationHelper.setSrc(mSrc)
        mTopicViewModel.setBoardTypeAndId(TopicOperationHelper.fromSrc(mSrc), mBoardId)
    }

    /**
     * Stores only the fields common to all actions; the like, collect and comment handlers add
     * action_name when they send it.
     */
    private fun initTopicOperateEvent(result: TopicInfoResult) {
        val mTopicOperateEvent = EventBuilder.create("bbs_topic_operated")
        mTopicOperateEvent.put("btype", mBoardType)
        mTopicOperateEvent.put("bid", result.board.bid.toString())
        mTopicOperateEvent.put("bname", mTopicInfo?.board)
        mTopicOperateEvent.put("tid", mTid.toString())
        mTopicOperateEvent.put("topic_uid", mTopicInfo?.uid.toString())
        mSSDTopicOperateEvent = mTopicOperateEvent
    }

    /**
     * The header shows only when the source is not hanju_new_series. This method also creates the
     * adapter and layout manager that all later steps use, so it must run before initViewModel and
     * the topic load.
     */
    private fun initView() {
        if (!TextUtils.equals("hanju_new_series", mSrc)){
            mHeaderView?.visibility = View.VISIBLE
            mHeaderView?.mSrc = mSrc
            mHeaderView?.setTitle(mTitle)
        } else {
            mHeaderView?.visibility = View.GONE
        }
        mVLayoutManager = VirtualLayoutManager(activity as FragmentActivity)
        mDetailAdapter = TopicDetailAdapter(mVLayoutManager)
        mDetailAdapter.infoAdapter.setTopicOperationHelper(mTopicOperationHelper)
        mDetailAdapter.topicLikeAdapter.setTopicOperationHelper(mTopicOperationHelper)
        mDetailAdapter.topicVideoAdapter.lifecycleCoroutineScope = lifecycleScope
        // The recommendation list gets its own video helper under the topic_detail_recommend tag,
        // separate from mVideoPlayUtil, which serves the topic's own video.
        mDetailAdapter.recommendAdapter.setVideoUtil(TopicVideoPlayUtil(null, 0, "topic_detail_recommend", this))
        mTopicRV.layoutManager = mVLayoutManager
        mTopicRV.adapter = mDetailAdapter
        // With no item animator, notified changes such as like counts and new floors redraw in
        // place.
        mTopicRV.itemAnimator = null
        RecyclerViewUtils.applyDefaults(mTopicRV)

        mPopupWindow = PostMenuPopWindow(activity)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        // Close and back act the same: finish a TopicDetailActivity host, or else remove this
        // fragment.
        mHeaderView?.setMCallback(object : TopicDetailHeaderView.HeaderCallback {
            override fun onInform(){
                clickInform()
            }

            override fun onClose() {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }

            override fun onBackClick() {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }
        })
    }

    private fun initViewModel() {
        // Binds the reply count and hasMore before handing the page to the page agent. With hot
        // posts present and the postTop flag set, the scroll to the first post is posted to run
        // after the new items are laid out.
        mPostViewModel.postList.observe(this, object : ResultObserver<PostListResponse>() {
            override fun onSuccess(postListResponse: PostListResponse) {
                mDetailAdapter.postAdapter.bindPostCount(mTopicInfo?.replyCount ?: 0)
                        .setHasMore(postListResponse.hasMore)
                mPostPageAgent.onPageLoaded(postListResponse)
                if (postListResponse.hasHotPosts) {
                    mDetailAdapter.postAdapter
                            .setHotPostsList(
                                    postListResponse.data.hotPosts)
                    if (mPostTop) {
                        mTopicRV.post {
                            mVLayoutManager?.scrollToPositionWithOffset(
                                    mDetailAdapter.postFirstPosition,
                                    0)
                        }
                    }
                }
            }

            override fun onFailure(postListResponse: PostListResponse) {
                mPostPageAgent.onLoadFailed()
            }
        })

        // The view model is shared with the activity, so this result may come from a request made
        // elsewhere. The success toast shows only while a request from collectTopic is pending
        // (mClickBlock false), and the flag is reset afterwards in every case.
        mTopicViewModel.collectResult.observe(this, object : ResultObserver<SvrBaseBean>() {
            override fun onSuccess(svrBaseBean: SvrBaseBean) {
                if (svrBaseBean.rescode == 0) {
                    mIsFavorite = 1
                    setCollectView(mIsFavorite)
                    mSSDTopicOperateEvent?.put("action_name", "收藏")
                    mSSDTopicOperateEvent?.send()
                    if(!mClickBlock){
                        ToastUtils2.show(R.string.add_collection_success)
                    }
                }
                mClickBlock = true
            }

            override fun onFailure(svrBaseBean: SvrBaseBean) {
                ToastUtils2.show(R.string.try_again)
                mClickBlock = true
            }
        })

        // A rescode of 0 clears the favorite, swaps the icon and sends the uncollect action.
        mTopicViewModel.cancelCollectResult.observe(this, object : ResultObserver<SvrBaseBean>() {
            override fun onSuccess(svrBaseBean: SvrBaseBean) {
                if (svrBaseBean.rescode == 0) {
                    mIsFavorite = 0
                    setCollectView(mIsFavorite)
                    mClickBlock = true
                    mSSDTopicOperateEvent?.put("action_name", "取消收藏")
                    mSSDTopicOperateEvent?.send()
                }
            }

            override fun onFailure(svrBaseBean: SvrBaseBean) {
                ToastUtils2.show(R.string.try_again)
                mClickBlock = true
            }
        })

        // Like-state changes from other screens arrive through the shared view model; tid -1 is
        // ignored, and only a change for this topic updates the like row.
        mTopicViewModel.topicsDetailChange.observe(viewLifecycleOwner, Observer { topicsDetailChange ->
            if (topicsDetailChange.tid != -1) {
                if (topicsDetailChange.tid == mTid) {
                    mDetailAdapter.topicLikeAdapter.setLikeState(topicsDetailChange.likeState)
                }
            }
        })

        // Second-level comment and like changes from other screens are applied by
        // updatePostAdapter while the view exists.
        PostChangeBus.get().observe(viewLifecycleOwner, Observer { postChangeResult -> updatePostAdapter(postChangeResult) })
    }

    /**
     * The sources bbs, star, home_topic and recommend_square pass null to the header.
     * hanju_new_series leaves the header alone, since initView hides it. Any other source passes
     * the full result.
     */
    private fun isShowFatherForum(result: TopicInfoResult?){
        when(mSrc){
            "bbs" -> mHeaderView?.handleView(null)
            "star" -> mHeaderView?.handleView(null)
            "home_topic" -> mHeaderView?.handleView(null)
            "recommend_square" -> mHeaderView?.handleView(null)
            "hanju_new_series" -> return
            else ->  mHeaderView?.handleView(result)
        }
    }

    /**
     * Opens the report screen for this topic with a fixed targetType of 1; the board id becomes -1
     * when the topic has none. It does nothing before a topic has loaded.
     */
    private fun jumpToTopicOperateActivity() {
        if (mTopicInfo == null) {
            return
        }
        activity?.let { act ->
            val intent = Intent()
            intent.setClass(act, TopicOperateActivity::class.java)
            intent.putExtra("userName", mTopicInfo!!.userNick)
            intent.putExtra("moderator", mModerator)
            intent.putExtra("targetType", 1)
            intent.putExtra("targetId", mTid.toLong())
            intent.putExtra("bid", mTopicInfo!!.bid?.toInt() ?: -1)
            intent.putExtra("uid", mTopicInfo!!.uid)
            intent.putExtra("tid", mTid)
            startActivity(intent)
        }
    }

    /**
     * Maps the board category 1, 2 or 3 to a label, and anything else to the catch-all label; both
     * stat events read this label.
     */
    private fun setBoardType(result: TopicInfoResult) {
        mBoardType = when (result.board.cateId) {
            1 -> "剧集讨论区"
            2 -> "明星讨论区"
            3 -> "综合讨论区"
            else -> "其他"
        }
    }

    private fun setCollectView(isCollect: Int) {
        if (isCollect == 1) {
            mCollectIV.setImageResource(R.mipmap.drama_list_collect)

        } else {
            mCollectIV.setImageResource(R.mipmap.short_video_uncollect)
        }
    }

    /**
     * Centers the popup horizontally and puts its bottom at the touch height. Example: a 1080 px
     * screen and a 300 px popup give xOff 390, and a touch at rawY 900 with a 120 px popup gives
     * yOff 780.
     */
    private fun showPopWindow(event: MotionEvent, content: String) {
        addMenu()
        val contentView = mPopupWindow.contentView
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOff = ScreenUtils2.getScreenWidth() / 2 - contentView.measuredWidth / 2
        val yOff = event.rawY.toInt() - contentView.measuredHeight
        mPopupWindow.showAtLocation(activity?.window?.decorView, Gravity.NO_GRAVITY, xOff, yOff)
        mPopupWindow.setOptionSelectListener(object : PostMenuPopWindow.OptionSelectListener {
            override fun onOptionSelected(option: Int) {
                switchOption(option, content)
            }
        })
    }

    /**
     * Copy is shown unless the topic is original and belongs to someone else. The second item is
     * chosen in order. A moderator gets report when from the square, else manage. The author gets
     * delete. Everyone else gets report. Item ids 4, 5, 1 and 6 are what switchOption reads.
     */
    private fun addMenu() {
        mOptionsList.clear()
        val copyItem = DraftMenuItem(4, R.mipmap.post_copy_icon, DimenUtils.getString(R.string.copy))
        val reportItem = DraftMenuItem(5, R.mipmap.post_report_icon, DimenUtils.getString(R.string.report))
        val deleteItem = DraftMenuItem(1, R.mipmap.post_delete_icon, DimenUtils.getString(R.string.delete))
        val manageItem = DraftMenuItem(6, R.mipmap.post_manage_icon, DimenUtils.getString(R.string.manage))
        if (!mIsOriginal || mIsOriginal && mIsSef) { // 原创时 非自己 不新增“复制”功能
            mOptionsList.add(copyItem)
        }
        if (mModerator >= 1) {
            if(mIsFromSquare){
                mOptionsList.add(reportItem)
            } else {
                mOptionsList.add(manageItem)
            }
        } else if(mIsSef) {
            mOptionsList.add(deleteItem)
        } else{
            mOptionsList.add(reportItem)
        }
        mPopupWindow.setOptions(mOptionsList)
    }

    /**
     * Only id 4 acts on the text; ids 5, 1 and 6 all open the topic menu through clickInform.
     */
    private fun switchOption(type: Int, content: String) {
        when (type) {
            4 -> copyContent(content)
            5 -> clickInform()
            1 -> clickInform()
            6 -> clickInform()
        }
    }

    private fun copyContent(content: String) {
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("帖子", content)
        cm?.setPrimaryClip(clipData)
        ToastUtils2.show(R.string.copy_success)
    }

    private fun copyTopicLink(content: String) {
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("帖子链接", content)
        cm?.setPrimaryClip(clipData)
        ToastUtils2.show(R.string.copy_link_success)
    }

    fun clickInform() {
        topicOperate()
    }

    /**
     * The bundle tells TopicMenuFragment which options to show. The moderator flag is left out
     * when opened from the square. On dismiss the chosen operation string goes to doOperation, and
     * the result is cleared so the next showing starts empty.
     */
    private fun topicOperate() {
        val bundle = Bundle()
        bundle.putInt("refine", mPrime)
        bundle.putBoolean("isAnnouncement", mIsAnnouncement)
        bundle.putBoolean("isTop", mIsTop)
        bundle.putBoolean("isShowAnnouncement", mShowAnnouncement)
        bundle.putBoolean("is_self", mIsSef)
        bundle.putBoolean("need_share",true)
        if (!mIsFromSquare){
            bundle.putBoolean("moderator", mModerator >= 1)
        }

        mDialogFragmentCenter.show(TopicMenuFragment::class.java, object : BaseDialogFragment.DialogCallback {
            override fun onShown(fragment: BaseDialogFragment) {
            }

            override fun onDismissed(fragment: BaseDialogFragment) {
                val operation = fragment.getResultFromFrag() as String? ?: ""
                if (!StringUtils.isEmpty(operation)) {
                    doOperation(operation)
                }
                fragment.clearResult()
            }

        }, bundle)
        EventTracker.track(LitePalApplication.getContext(), "topic_detail_more_button_click")
    }

    /**
     * Refuses with a toast when the topic is original and not the user's own, or when it is
     * locked; otherwise sharing may go ahead, including before a topic has loaded.
     */
    private fun canShare(): Boolean {
        if (mTopicInfo?.originalStatement == 1 && !mIsSef) {
            ToastUtils2.show(R.string.origin_can_not_share)
            return false
        }
        if (mTopicInfo?.locked == 1) {
            ToastUtils2.show(R.string.lock_can_not_share)
            return false
        }

        return true
    }

    /**
     * Applies changes made on another screen to one post: added second-level comments first, then
     * deleted ones, then actionType 1 (like) or 2 (unlike). Nothing happens on null, and the
     * result is consumed when done.
     */
    private fun updatePostAdapter(postChangeResult: PostChangeResult?) {
        if (postChangeResult == null) {
            return
        }
        val p = postChangeResult.post
        val deletedSecondaryPosts = postChangeResult.deletedSecondary
        val secondaryPosts = postChangeResult.addedSecondary
        if (secondaryPosts != null && p != null) {
            for (it in secondaryPosts) {
                mDetailAdapter.postAdapter.addSecondaryPost(p, it)
            }
        }
        if (deletedSecondaryPosts != null && p != null) {
            for (item in deletedSecondaryPosts) {
                mDetailAdapter.postAdapter.delSecondaryPost(p, item)
            }
        }
        when (postChangeResult.actionType) {
            1 -> mDetailAdapter.postAdapter.updatePostWhenClickLike(p, true)
            2 -> mDetailAdapter.postAdapter.updatePostWhenClickLike(p, false)
        }
        postChangeResult.consume()
    }

    /**
     * Sends the detail-shown event once per successful load; it uses mBoardType, so setBoardType
     * must run first.
     */
    private fun handleSSDEventStat(result: TopicInfoResult) {
        val event = EventBuilder.create("bbs_topic_detail_show")
        event.put("source", mSource)
        event.put("bid", result.board.bid.toString())
        event.put("bname", mTopicInfo?.board)
        event.put("btype", mBoardType)
        event.put("tid", mTid.toString())
        event.put("topic_uid", mTopicInfo?.uid.toString())
        event.send()
    }

    /**
     * The call order matters: arguments first, then views and adapter, then observers, then the
     * load that fills them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initIntentParams()
        initView()
        initViewModel()
        _loadTopicInfo(mTid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        EventBus.getDefault().register(this)
        // The topic view model is scoped to the activity, so other fragments in it share like and
        // collect results; the post view model belongs to this fragment alone.
        mTopicViewModel = ViewModelProviders.of(activity!!).get(TopicViewModel::class.java)
        mTopicOperationHelper = TopicOperationHelper(activity!!,
                mDialogFragmentCenter, this, lifecycleScope, mTopicViewModel)
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_topic_detail, container, false)
        mHeaderView = rootView.findViewById(R.id.topic_detail_header_view)
        mTopicRV = rootView.findViewById(R.id.topic_detail_rv)
        mCollectIV = rootView.findViewById(R.id.topic_collect_iv)
        mPostCountIV = rootView.findViewById(R.id.post_count_iv)
        mPostCountTV = rootView.findViewById(R.id.post_count_tv)
        mCreateCommentRL = rootView.findViewById(R.id.create_post_rl)
        mBottomRL = rootView.findViewById(R.id.bottom_layout)
        mFullEmptyRL = rootView.findViewById(R.id.full_empty_rl)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus holds no reference after destroy.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any post delete on the bus reloads the post list, once a PostAgent exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventManagerPostDelete) {
        mPostAgent?.refresh()
    }

    override fun onPause() {
        super.onPause()
        // From the square, playback there pauses while this page is in the background and resumes
        // in onResume.
        if (mIsFromSquare){
            SquareVideoTool.pauseSquarePlay()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsFromSquare){
            SquareVideoTool.continueSquarePlay()
        }
    }

    /**
     * Acts only while this fragment is visible. It resumes outside playback for this tid, then
     * removes the given fragment with slide animations. commitAllowingStateLoss lets the removal
     * go through even after state is saved. It returns true when the removal was scheduled.
     */
    fun safeDismiss(fragment: Fragment): Boolean {
        if (isVisible) {
            mVideoPlayUtil?.continuePlayWithExitTopicDetail(mTid)
            activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(R.anim.anim_slice_in_right, R.anim.anim_slice_out_right)
                    ?.remove(fragment)?.commitAllowingStateLoss()
            return true
        }
        return false
    }

    fun setCloseListener(closeListener: CloseListener) {
        mCloseListener = closeListener
    }

    /**
     * A topic delete on the bus closes this page the same way a successful local delete does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventManagerTopicDelete) {
        if (TextUtils.equals(mSrc, "hanju_new_series")) {
            mCloseListener?.onClose()
        } else {
            if (activity is TopicDetailActivity) {
                activity?.finish()
            } else {
                safeDismiss(this)
            }
        }
    }

    /**
     * Returns true when back dismissed the second-level comment dialog; false tells the host to
     * handle back itself.
     */
    fun handleBackPressed(): Boolean {
        if (mPostDialogFragment != null && mPostDialogFragment?.isVisible == true) {
            mPostDialogFragment?.safeDismiss()
            return true
        }
        return false
    }

    fun getPostDialogFragment(): SecondaryTopicPostDialogFragment? {
        return mPostDialogFragment
    }
}
