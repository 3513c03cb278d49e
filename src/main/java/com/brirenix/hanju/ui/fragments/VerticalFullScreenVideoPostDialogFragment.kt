/*
 * Shows the comment sheet for a full-screen vertical video inside a plain Fragment that hides
 * itself instead of being removed. The creation arguments carry the video item and author uid.
 * onCreate builds the view models, then onActivityCreated registers observers before initPageAgent
 * issues the first load. Top-level posts flow from PostAgent into PostViewModel.postList and on to
 * the adapter and paging agent, while replies, likes and deletes of secondary comments go through
 * SecondaryPostAgent and SecondaryPostViewModel. mSvrPost names the post the latest secondary
 * action targeted, and mPostTotalCount is kept locally and pushed to PostDialogCallback after each
 * change.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.post.PostAgent
import com.brirenix.hanju.post.PostActionListener
import com.brirenix.hanju.post.SecondaryPostAgent
import com.brirenix.hanju.post.SecondaryPostViewModel
import com.brirenix.hanju.post.VerticalFullScreenVideoPostAdapter
import com.brirenix.hanju.post.VerticalFullScreenVideoSecondaryPostAdapter
import com.brirenix.hanju.post.model.data.bean.LikeResponse
import com.brirenix.hanju.post.model.data.bean.PostListParams
import com.brirenix.hanju.post.model.data.bean.PostListResponse
import com.brirenix.hanju.post.model.data.bean.SecondaryPostData
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.post.scene.FragmentPostScene
import com.brirenix.hanju.post.scene.PostAgentConfig
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.ralmeza.common.base.stats.StatsAgent
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

import org.litepal.LitePalApplication

class VerticalFullScreenVideoPostDialogFragment : Fragment() {

    companion object {
        /**
         * A null item is stored as-is and leaves mVideoItem null later, so gvid and videoType fall
         * back to null and 0; an authorUid of 0 makes setAuthorSelf false.
         */
        fun createInstance(item: HotVideoItem?, authorUid: Int): VerticalFullScreenVideoPostDialogFragment {
            return VerticalFullScreenVideoPostDialogFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("videoItem", item)
                bundle.putInt("authorUid", authorUid)
                arguments = bundle
            }
        }
    }

    /**
     * Draggable container for the sheet; its height is set to a share of the screen, and dragging
     * down is allowed only while the list is at its top.
     */
    private var mGestureView: SlidingGestureMoveView? = null
    private var mTopEmptyView: View? = null
    private var mCloseRL: RelativeLayout? = null
    private var mPostRV: PosWatcherRecyclerView? = null
    private var mPostTotalCountTV: TextView? = null
    private var mPostAdapter: VerticalFullScreenVideoPostAdapter? = null
    private var mSendPostLL: LinearLayout? = null
    private var mEmptyPostLL: LinearLayout? = null

    private var mPostViewModel: PostViewModel? = null
    private var mSecondaryPostViewModel: SecondaryPostViewModel? = null
    // utils object
    private var mPostScene: PostAgentConfig? = null
    /**
     * Drives paging for top-level posts; its requests are answered through the postList observer,
     * which calls onPageLoaded or onLoadFailed.
     */
    private var mPostPageAgent: PageRequestAgent<SvrPost>? = null
    private var mPostAgent: PostAgent? = null
    private var mSecondaryPostAgent: SecondaryPostAgent? = null
    private var mDialogFragmentCenter: DialogFragmentCenter? = null

    private var mCallback: PostDialogCallback? = null
    /**
     * Top-level post the most recent secondary-comment action was aimed at; every
     * SecondaryPostCallback method sets it first, and the secondary view-model observers apply
     * their results to whatever post it holds when the response arrives.
     */
    private var mSvrPost: SvrPost? = null
    /**
     * Starts from the server total on the first page, never below the video item's own post count,
     * then moves by one per local add or delete.
     */
    private var mPostTotalCount: Int = 0
    private var mVideoItem: HotVideoItem? = null
    /**
     * 0 is read as no author, so the current user is never treated as the author.
     */
    private var mAuthorUid: Int = 0

    /**
     * Only looks up views; all wiring waits for onActivityCreated because it needs the arguments,
     * activity and view models.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vertical_full_screen_video_post_layout, container, false)
        mTopEmptyView = view.findViewById(R.id.top_empty_view)
        mGestureView = view.findViewById(R.id.gesture_view)
        mPostTotalCountTV = view.findViewById(R.id.post_total_count_tv)
        mCloseRL = view.findViewById(R.id.close_rl)
        mPostRV = view.findViewById(R.id.vertical_full_screen_video_post_rv)
        mSendPostLL = view.findViewById(R.id.vertical_full_screen_video_send_post_ll)
        mEmptyPostLL = view.findViewById(R.id.empty_post_ll)
        return view
    }

    /**
     * Order matters: the adapter must exist before observers and agents bind to it, the scene must
     * exist before PostAgent is built from it, and observers are registered before initPageAgent
     * issues the first load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initViewModel()
        initPostScene()
        initPageAgent()
        initListener()
    }

    /**
     * Both view models are scoped to this fragment, so they are created once here and survive a
     * rebuild of the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
        mSecondaryPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel::class.java)
        mDialogFragmentCenter = DialogFragmentCenter(this)
    }

    private fun initView() {
        arguments?.let {
            // The safe cast yields null when the key is missing or holds another type.
            mVideoItem = it.getSerializable("videoItem") as? HotVideoItem
            mAuthorUid = it.getInt("authorUid", 0)
        }

        mPostRV?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mPostAdapter = VerticalFullScreenVideoPostAdapter()
        mPostRV?.adapter = mPostAdapter

        adjustGestureViewHeight()
    }

    private fun initPostScene() {
        // The scene wraps this fragment and PostViewModel; its listener keeps the adapter, the
        // counter and the toasts in step with each top-level post action.
        mPostScene = FragmentPostScene(this, mPostViewModel, "小视频评论")
        mPostScene?.let {
            it.sceneType = 1
            it.setPostActionListener(object :PostActionListener(){
                override fun onFloorCreated(post: SvrPost, isNewFloor: Boolean) {
                    mPostAdapter?.createNewFloor(post, isNewFloor)
                    // Counts the new floor and also fires onSubmitComment on the host callback.
                    updatePostTotalCount(false)

                    ToastUtils2.show(R.string.submit_success)
                }

                override fun onPostStuck(post: SvrPost) {
                    mPostAdapter?.addStickPost(post)
                    ToastUtils2.show(R.string.stick_success)
                }

                override fun onStickCancelled(post: SvrPost) {
                    mPostAdapter?.removeStick(post)
                    ToastUtils2.show(R.string.cancel_stick_success)
                }

                override fun onPostDeleted(post: SvrPost) {
                    mPostAdapter?.deletePosts(post)
                    // Decrements the total, clamped at zero, and may switch to the empty layout.
                    updatePostTotalCount(true)

                    ToastUtils2.show(R.string.delete_success)
                }

                override fun onPostAction() {
                }

                override fun onPostSelected(post: SvrPost) {
                }

                override fun onSubmitResult(result: SvrSubmitPostResult?) {
                    // Tags are passed only when the item is an SvrRecommendHotVideoItem whose tags
                    // cast to a list; otherwise the tracker gets null.
                    EventTracker.ClickTracker.trackPostSubmit(
                            mVideoItem,
                            mAuthorUid,
                            (mVideoItem as? SvrRecommendHotVideoItem)?.tags as? MutableList<VideoTag>,
                            result)
                }

                override fun onReplyResult(post: SvrPost?, result: SvrReplyCommentsResult?) {
                    EventTracker.ClickTracker.trackCommentReply(
                            post,
                            mVideoItem,
                            mAuthorUid,
                            (mVideoItem as? SvrRecommendHotVideoItem)?.tags as? MutableList<VideoTag>,
                            result)
                }

                override fun onPostLiked(post: SvrPost) {
                    mPostAdapter?.updatePostWhenClickLike(post, true)
                }

                override fun onPostUnliked(post: SvrPost) {
                    mPostAdapter?.updatePostWhenClickLike(post, false)
                }

                override fun onSecondaryCommentAdded(post: SvrPost, newSvrBrief: SvrSecondaryCommentBrief) {
                    // A reply counts toward the same total as top-level posts.
                    mPostAdapter?.addSecondaryComment(post, newSvrBrief)
                    updatePostTotalCount(false)

                    ToastUtils2.show(R.string.reply_success)

                }
            })
        }
    }

    private fun initPageAgent() {
        mPostAgent = PostAgent(activity, mPostScene, mDialogFragmentCenter)
        // With no video item the list parameters get a null gvid and a videoType of 0.
        mPostAgent?.setPostListParams(PostListParams(mVideoItem?.gvid, mVideoItem?.videoType ?: 0))
        mPostAdapter?.bindPostAgent(mPostAgent)?.bindAuthorUid(mAuthorUid)
        mPostPageAgent = object : PageRequestAgent<SvrPost>() {
            // Only pageNo is forwarded; pageIndex and isRefresh are ignored, and the result
            // returns asynchronously through PostViewModel.postList.
            override fun requestPage(pageIndex: Int, pageNo: Int, isRefresh: Boolean) {
                mPostAgent?.loadPage(pageNo)
            }
        }
        // Page size the paging agent uses when judging loaded pages.
        mPostPageAgent?.pageSize = 3
        mPostPageAgent?.bindAdapter(mPostAdapter)
        mPostPageAgent?.bindRecyclerView(mPostRV)

        // The first page is requested directly; later pages are requested by the paging agent as
        // the bound RecyclerView scrolls.
        mPostAgent?.loadPage(1)

        mSecondaryPostAgent = SecondaryPostAgent(mSecondaryPostViewModel, activity, "小视频评论")
        mSecondaryPostAgent?.let {
            it.setPostType(1)
            it.setGvid(mVideoItem?.gvid)
            // True only for a nonzero uid whose text equals the session uid, e.g. 42 and "42"; a
            // uid of 0 is false whatever the session holds.
            it.setAuthorSelf(mAuthorUid != 0 && TextUtils.equals(mAuthorUid.toString(), UserSession.getUid()))
        }
    }

    private fun initListener() {
        mGestureView?.setSlideListener(object : SlidingGestureMoveView.SlideListener {
            override fun onSlideFinished() {
                // A finished drag hides the sheet without animation, since the drag itself already
                // moved it.
                hideWithScroll()
            }
        })

        // Tapping the area above the sheet closes it with the slide-out animation, like the close
        // button.
        mTopEmptyView?.setOnClickListener {
            hideWithClick()
        }

        mCloseRL?.setOnClickListener {
            hideWithClick()
        }

        mPostRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Lets the sheet be dragged down only when the list cannot scroll further up, so a
                // downward swipe inside the list scrolls it instead of closing the sheet.
                mGestureView?.setCanDragDown(!recyclerView.canScrollVertically(-1))
            }
        })

        mSendPostLL?.setOnClickListener {
            mPostAgent?.openCreatePost()
        }

        // Each handler records the post in mSvrPost and, where the agent needs it, sets its post
        // id (0 when pid is null) before acting, so later asynchronous results land on that post.
        mPostAdapter?.setSecondaryPostCallback(object : VerticalFullScreenVideoSecondaryPostAdapter.SecondaryPostCallback {
            override fun onReply(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?) {
                mSvrPost = svrPost
                mSecondaryPostAgent?.let {
                    it.setPostId(svrPost?.pid ?: 0L)
                    it.openReply(svrPost, brief)
                }
            }

            override fun onLike(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?) {
                mSvrPost = svrPost
                mSecondaryPostAgent?.let {
                    it.setPostId(svrPost?.pid ?: 0L)
                    it.likeReply(brief)
                }
            }

            override fun onDislike(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?) {
                mSvrPost = svrPost
                mSecondaryPostAgent?.let {
                    it.setPostId(svrPost?.pid ?: 0L)
                    it.dislikeReply(brief)
                }
            }

            override fun onMore(view: View?, svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?) {
                mSvrPost = svrPost
                mSecondaryPostAgent?.let {
                    it.setPostId(svrPost?.pid ?: 0L)
                    it.showReplyMenu(view, svrPost, brief)
                }
            }

            override fun onLoadComments(svrPost: SvrPost?, pageNo: Int) {
                mSvrPost = svrPost
                // The loaded page comes back through secondaryPostResult and is appended to
                // mSvrPost.
                mSecondaryPostViewModel?.loadSecondaryComment(1, mVideoItem?.gvid, null, svrPost?.pid ?: 0L, pageNo)
            }

            override fun onExpand(svrPost: SvrPost?, pos: Int) {
                mPostAdapter?.expandSecondaryComments(svrPost, pos)
            }

            override fun onCollapse(svrPost: SvrPost?, pos: Int, topPos: Int) {
                // Scrolls back to the top of the post's block before collapsing, so the post stays
                // in view after its replies shrink.
                mPostRV?.smoothScrollToPosition(topPos)
                mPostAdapter?.collapsedSecondaryComments(svrPost, pos)

            }

        })

        mSecondaryPostAgent?.setListener(object : SecondaryPostAgent.Listener {
            override fun onReplyAdded(newSvrBrief: SvrSecondaryCommentBrief) {
                // Applies the reply to mSvrPost, the post recorded when openReply was called.
                mPostAdapter?.addSecondaryComment(mSvrPost, newSvrBrief)
                updatePostTotalCount(false)

                StatsAgent.onEventWithLabel(activity, "short_video_comment_submit_count", "post_detail")
                ToastUtils2.show(R.string.reply_success)

            }

            override fun onReplyResult(svrPost: SvrPost?, result: SvrReplyCommentsResult?) {
                EventTracker.ClickTracker.trackCommentReply(
                        svrPost,
                        mVideoItem,
                        mAuthorUid,
                        (mVideoItem as? SvrRecommendHotVideoItem)?.tags as? MutableList<VideoTag>,
                        result)
            }
        })
    }

    private fun initViewModel() {
        mPostViewModel?.let {
            it.postList.observe(this, object : ResultObserver<PostListResponse>(){
                override fun onSuccess(data: PostListResponse) {
                    // Hot and sticky lists come only from the response body and may be null.
                    val hostPostArray = data.data?.hotPosts
                    val stickPostArray = data.data?.stickyPosts

                    // Total, empty state and the sticky and hot sections are set from the first
                    // page only; every page, first included, goes to the paging agent.
                    if (data.isFirstPage) {
                        // 更新帖子总数
                        mPostTotalCount = (data.data?.total ?: 0).coerceAtLeast(mVideoItem?.count?.post ?: 0)
                        // The list counts as empty only when hot, sticky and regular posts are all
                        // null or empty.
                        val isPostHandledEmpty = (hostPostArray.isNullOrEmpty() && stickPostArray.isNullOrEmpty())
                                && data.data?.posts.isNullOrEmpty()
                        handleEmptyPost(isPostHandledEmpty)

                        mPostAdapter?.setStickList(stickPostArray)?.setHotPostList(hostPostArray)
                    }
                    mPostPageAgent?.onPageLoaded(data)
                }

                override fun onError(data: PostListResponse?) {
                    mPostPageAgent?.onLoadFailed()
                }
            })
        }

        mSecondaryPostViewModel?.let {
            it.secondaryPostResult.observe(this, object : ResultObserver<SecondaryPostData>() {
                override fun onSuccess(data: SecondaryPostData) {
                    val result = data.getData()
                    // A nonzero rescode drops the page without any message.
                    if (result.rescode == 0) {
                        mPostAdapter?.addNextPageSecondaryComments(mSvrPost, result.comments, data.page, data.hasMore)
                    }
                }

                override fun onError(data: SecondaryPostData?) {
                    mPostPageAgent?.onLoadFailed()
                }
            })
        }

        mSecondaryPostViewModel?.let {
            it.likeResult.observe(this, object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                    val result = data.base
                    if (result.rescode == 0) {
                        StatsAgent.onEvent(LitePalApplication.getContext(), "short_video_comment_like_count")
                        // The like is recorded locally under the post id (0 if none) and the
                        // comment's cid before the adapter is updated.
                        LikeStateProvider.saveLike(mSvrPost?.pid ?: 0L, 2, data.comment.cid)
                        mPostAdapter?.updateSecondaryPostWhenClickLike(mSvrPost, data.comment, true)
                    }
                }

                override fun onError(data: LikeResponse<SvrBaseBean>?) {
                    ToastUtils2.show(R.string.try_again)
                }
            })
        }

        mSecondaryPostViewModel?.let {
            it.disLikeResult.observe(this, object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                    val result = data.base
                    if (result.rescode == 0) {
                        // Clears the locally stored like for the same post and comment.
                        LikeStateProvider.cancelLike(mSvrPost?.pid ?: 0L, data.comment.cid)
                        mPostAdapter?.updateSecondaryPostWhenClickLike(mSvrPost, data.comment, false)
                    }
                }

                override fun onError(data: LikeResponse<SvrBaseBean>?) {
                    ToastUtils2.show(R.string.try_again)
                }
            })
        }

        mSecondaryPostViewModel?.let {
            it.deleteResult.observe(this, object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                    val result = data.base
                    if (result.rescode == 0) {
                        // A deleted reply lowers the shared total just like a deleted post.
                        mPostAdapter?.deleteSecondaryComment(mSvrPost, data.comment)
                        updatePostTotalCount(true)

                        ToastUtils2.show(R.string.delete_success)
                    }
                }

                override fun onError(data: LikeResponse<SvrBaseBean>?) {
                    ToastUtils2.show(R.string.try_again)
                }
            })
        }
    }

    /**
     * Additions add one; deletions subtract one but never go below zero, e.g. 0 stays 0 and 3
     * becomes 2.
     */
    private fun updatePostTotalCount(isDelete: Boolean) {
        if (isDelete.not()) {
            mPostTotalCount += 1
        } else {
            mPostTotalCount = 0.coerceAtLeast(mPostTotalCount - 1)
        }
        // Empty requires both a zero count and an adapter with no rows; with no adapter itemCount
        // is null, so the list is not treated as empty.
        val isPostListEmpty = mPostTotalCount == 0 && mPostAdapter?.itemCount == 0
        handleEmptyPost(isPostListEmpty)

        // The host gets the new count on every change, but onSubmitComment only on additions.
        mCallback?.syncPostCount(mPostTotalCount)
        if (isDelete.not()) {
            mCallback?.onSubmitComment()
        }
    }

    /**
     * Switches between the list and the empty placeholder and rewrites the header, formatting
     * mPostTotalCount into it when not empty.
     */
    private fun handleEmptyPost(isEmpty: Boolean) {
        if (isEmpty) {
            mPostRV?.visibility = View.GONE
            mEmptyPostLL?.visibility = View.VISIBLE
            mPostTotalCountTV?.text = ResUtil.getStringValue(R.string.vertical_full_screen_empty_post_hint)
        } else {
            mPostRV?.visibility = View.VISIBLE
            mEmptyPostLL?.visibility = View.GONE
            mPostTotalCountTV?.text = String.format(ResUtil.getStringValue(R.string.vertical_full_screen_video_post_total_count_text), mPostTotalCount)
        }

    }

    private fun getScreenHeight(): Int {
        // Without a context the orientation defaults to portrait.
        val orientation: Int = context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        // The landscape height is used only when the activity can rotate and is currently
        // landscape; otherwise the normal screen height is used.
        return if (ActivityStateHelper.isScreenRotatable(context) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils2.getLandscapeScreenHeight()
        } else {
            ScreenUtils2.getScreenHeight()
        }
    }

    private fun adjustGestureViewHeight() {
        mGestureView?.layoutParams = mGestureView?.layoutParams?.apply {
            // The sheet takes 73% of the chosen height, e.g. 2000 px gives 1460 px.
            this.height = (getScreenHeight() * 0.73f).toInt()
        }
    }

    /**
     * May be null, in which case count changes stay local to this fragment.
     */
    fun setPostDialogCallback(callback: PostDialogCallback?) {
        mCallback = callback
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change closes the sheet, since its height was sized for the previous
        // screen.
        hideWithScroll()
    }

    private fun hideWithScroll() {
        // The fragment is hidden, not removed, so its views and loaded posts are kept;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            hide(this@VerticalFullScreenVideoPostDialogFragment)
        }?.commitAllowingStateLoss()
        // Resets the drag offset so the sheet reopens at its resting position.
        mGestureView?.restorePosition()
    }

    fun hideWithClick() {
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            // Custom animations apply only to operations added after them, so they must be set
            // before hide in the same transaction.
            setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
            hide(this@VerticalFullScreenVideoPostDialogFragment)
        }?.commitAllowingStateLoss()
    }


    /**
     * Lets the host keep its own comment count in step and react to new submissions.
     */
    interface PostDialogCallback {

        fun onSubmitComment()
        fun syncPostCount(postCount: Int)
    }
}
