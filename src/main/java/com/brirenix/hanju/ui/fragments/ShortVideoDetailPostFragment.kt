/*
 * Shows and maintains the comment (post) list under a short video. Video detail comes from an
 * activity-scoped ShortVideoViewModel. When a video arrives, or the fragment becomes visible,
 * requestPost sets the list params on a PostAgent and loads page 1. Pages arrive through
 * PostViewModel.postList and feed both the paging agent and the delegate adapter.
 * PostActionListener callbacks keep the local post count and adapter in step after user actions,
 * and PostChangeBus applies post changes made elsewhere. onCreate builds the agents and
 * onActivityCreated builds the adapter that the callbacks and observers use, so the adapter must
 * exist before any of them fire.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.bus.PostChangeBus
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.fragment.ShortVideoControlListener
import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.model.provider.ProviderHub
import com.brirenix.hanju.model2.data.parse.SvrShortVideo
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver2
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.post.PostActionListener
import com.brirenix.hanju.post.PostAgent
import com.brirenix.hanju.post.model.data.bean.PostChangeResult
import com.brirenix.hanju.post.model.data.bean.PostListParams
import com.brirenix.hanju.post.model.data.bean.PostListResponse
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.post.scene.FragmentPostScene
import com.brirenix.hanju.post.scene.PostAgentConfig
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.adapters.shortVideo.ShortVideoPostDelegateAdapter
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.StatEvents
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 短视频详情贴子列表
 */
class ShortVideoDetailPostFragment : LazyLoadFragment(), View.OnClickListener {

    /**
     * Implemented by the host: setCommentCount receives each new post count,
     * showSecondaryPostDialog gets the pid of a post whose replies were requested, and
     * hasClickedRelated gates the flow statistic in onPostAction.
     */
    interface ShortDetailPostCallback {
        fun setCommentCount(count: Int)
        fun showSecondaryPostDialog(pid: Long)
        fun hasClickedRelated(): Boolean
    }

    /**
     * Supplied by the host and may be null, so every use is guarded.
     */
    private var mDetailPostCallback: ShortDetailPostCallback? = null
    /**
     * Told through setVideoCompleteStyle whether the list sits at its top.
     */
    private var mPlayListener: ShortVideoControlListener? = null
    private var mVideoTags: List<VideoTag>? = null

    private lateinit var mPostDelegateAdapter: ShortVideoPostDelegateAdapter
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private lateinit var mRefreshLayout: HJRefreshLayout

    private lateinit var mPostAgent: PostAgent
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    private lateinit var mPostPageAgent: PageRequestAgent<SvrPost>

    private lateinit var mPostViewModel: PostViewModel
    private var mShortViewModel: ShortVideoViewModel? = null

    /**
     * Current video, null until the first successful detail or data change; count-changing
     * callbacks return early while it is null.
     */
    private var mItem: HotVideoItem? = null
    private var mGvid: String? = null
    /**
     * Gvid that page 1 was last requested for; a detail with a different gvid resets the list.
     */
    private var mLastRequestFirstPageGvid: String? = null

    /**
     * Stays 0 until a detail carrying an author arrives; passed to the tracker and the adapter.
     */
    private var mAuthorUid = 0

    private var mScene: String? = null
    /**
     * -1 means no tab cid; onPostAction reports only values above 0, and a switch to a different
     * gvid resets it to -1.
     */
    private var mCid = -1

    /**
     * Fragment 对用户是否可见
     */
    private var mFragmentVisible: Boolean = false
    /**
     * True once page 1 was requested for the current video; together with mFragmentVisible it
     * stops a second load of the same page.
     */
    private var mInitData: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Without a serializable item the gvid falls back to the "gvid" string argument,
        // defaulting to "".
        val hotVideoItem = args.getSerializable("shortVideo") as HotVideoItem?
        mGvid = hotVideoItem?.gvid ?: args.getString("gvid", "")
        mCid = args.getInt("video_tab_cid", -1)
        mDialogFragmentCenter = DialogFragmentCenter(this)

        val fActivity = requireActivity()
        // Activity scope shares video detail with the host, while PostViewModel is scoped to this
        // fragment.
        mShortViewModel = ViewModelProvider(fActivity).get(ShortVideoViewModel::class.java)
        mPostViewModel = ViewModelProvider(this)[PostViewModel::class.java]

        val postAgentConfig: PostAgentConfig = FragmentPostScene(this@ShortVideoDetailPostFragment, mPostViewModel, "短视频顶部播放")
        postAgentConfig.setSceneType(1)
        postAgentConfig.setPostActionListener(object : PostActionListener() {
            override fun onSecondaryRequested(post: SvrPost) {
                mDetailPostCallback?.showSecondaryPostDialog(post.pid)
            }

            override fun onSubmitResult(result: SvrSubmitPostResult?) {
                EventTracker.ClickTracker.trackPostSubmit(mItem, mAuthorUid, mVideoTags, result)
            }

            override fun onReplyResult(post: SvrPost?, result: SvrReplyCommentsResult?) {
                EventTracker.ClickTracker.trackReply(post, mItem?.gvid, mAuthorUid, mVideoTags, result)
            }

            override fun onPostLiked(svrPost: SvrPost) {
                mPostDelegateAdapter.postAdapter.updatePostWhenClickLike(svrPost, true)
            }

            override fun onPostUnliked(svrPost: SvrPost) {
                mPostDelegateAdapter.postAdapter.updatePostWhenClickLike(svrPost, false)
            }

            override fun onPostDeleted(post: SvrPost) {
                // Nothing happens until video detail is known.
                val item = mItem ?: return
                // Example: a count of 5 becomes 4; a missing count is created as 0 rather than
                // going negative.
                if (item.count != null) {
                    item.count.post -= 1
                } else {
                    val videoCountInfo = VideoCountInfo()
                    videoCountInfo.post = 0
                    item.count = videoCountInfo
                }
                if (mDetailPostCallback != null) {
                    mDetailPostCallback!!.setCommentCount(item.count!!.post)
                }
                // bindPostCount returns the adapter, so the delete chains on the same call.
                mPostDelegateAdapter.postAdapter.bindPostCount(item.count!!.post).deletePosts(post)
                ToastUtils2.show(R.string.delete_success)
            }

            override fun onFloorCreated(post: SvrPost, isHostInviteFriend: Boolean) {
                val item = mItem ?: return
                // Example: a count of 7 becomes 8; a missing count is created as 1 for the floor
                // just added.
                if (item.count != null) {
                    item.count.post += 1
                } else {
                    val videoCountInfo = VideoCountInfo()
                    videoCountInfo.post = 1
                    item.count = videoCountInfo
                }
                if (mDetailPostCallback != null) {
                    mDetailPostCallback!!.setCommentCount(item.count!!.post)
                }
                mPostDelegateAdapter.postAdapter.bindPostCount(item.count!!.post).createNewFloor(post, isHostInviteFriend)
                ToastUtils2.show(R.string.submit_success)
            }

            override fun onSecondaryCommentAdded(svrPost: SvrPost, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                mPostDelegateAdapter.postAdapter.addSecondaryPost(svrPost,
                        svrSecondaryCommentBrief)
                ToastUtils2.show(R.string.reply_success)
            }

            override fun onPostAction() {
                // Counted only in the "video_flow" scene and while the host has not reported a
                // related click; a null callback counts as not clicked.
                if (TextUtils.equals(mScene, "video_flow") && (mDetailPostCallback?.hasClickedRelated() != true)) {
                    StatEvents.track(context, "short_video_flow_post_count")
                }
                if (mCid > 0) {
                    ProviderHub.statSubmitComment(mCid)
                }
            }

            override fun onPostStuck(post: SvrPost) {
                mPostDelegateAdapter.postAdapter.addStickPost(post)
                ToastUtils2.show(R.string.stick_success)
            }

            override fun onStickCancelled(post: SvrPost) {
                mPostDelegateAdapter.postAdapter.removeStickPid(post)
                ToastUtils2.show(R.string.cancel_stick_success)
            }
        })


        mPostAgent = PostAgent(fActivity, postAgentConfig, mDialogFragmentCenter)

        // 创建请求代理
        mPostPageAgent = object : PageRequestAgent<SvrPost>() {
            // index and refresh are ignored and the page number goes straight to the agent;
            // results come back through the postList observer.
            override fun requestPage(index: Int, page: Int, refresh: Boolean) {
                mPostAgent.loadPage(page)
            }
        }
        // Only the page size passed to the paging agent is set here; each page is loaded through
        // mPostAgent.loadPage with the page number.
        mPostPageAgent.setPageSize(3)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_short_video_detail_post, container, false)
        mRecyclerView = view.findViewById(R.id.short_video_detail_post_recycler_view)
        mRefreshLayout = view.findViewById(R.id.post_refresh_layout)

        view.findViewById<View>(R.id.short_video_detail_fragment_create_post_rl).setOnClickListener(this)
        // Kept hidden until a page loads, so posts of a previous video are not shown.
        mRecyclerView?.visibility = View.INVISIBLE
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup the adapter
        val context = requireContext()
        // The VirtualLayoutManager is passed only to the delegate adapter, while the RecyclerView
        // itself gets a LinearLayoutManager below.
        val layoutManager = VirtualLayoutManager(context)
        mPostDelegateAdapter = ShortVideoPostDelegateAdapter(layoutManager)

        mPostDelegateAdapter.postAdapter.bindPostType(1)
                .bindPostAgent(mPostAgent)
        // 关联请求代理
        mPostPageAgent.bindAdapter(mPostDelegateAdapter.postAdapter)
        // With adapter and RecyclerView bound, the paging agent can ask for further pages through
        // requestPage.
        mPostPageAgent.bindRecyclerView(mRecyclerView)

        mRecyclerView?.adapter = mPostDelegateAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Disables the default animations when items such as like counts are rebound.
        mRecyclerView?.itemAnimator = null

        // Setup for pull down to refresh
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            // Pull to refresh reloads page 1 for the current video.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestPost()
            }
        })

        mShortViewModel?.videoDetail?.observe(viewLifecycleOwner, object : DataObserver2<SvrShortVideo>() {
            override fun onSuccess(response: SvrShortVideo) {
                // A non-zero rescode or a missing video is ignored and the previous state is kept.
                if (response.rescode != 0 || response.video == null) {
                    return
                }
                mItem = response.video
                mVideoTags = response.tags
                if (mDetailPostCallback != null) {
                    mDetailPostCallback!!.setCommentCount(if (mItem?.count != null) mItem!!.count.post else 0)
                }

                // Example: page 1 was requested for "A" and "B" arrives, so the list is hidden and
                // scrolled to the top and the flag is cleared; it loads at once if visible,
                // otherwise onVisible loads it.
                if (!TextUtils.equals(mLastRequestFirstPageGvid, mItem!!.gvid)) {
                    mInitData = false
                    mRecyclerView?.visibility = View.INVISIBLE
                    mRecyclerView?.scrollToPosition(0)
                }
                if (!mInitData && mFragmentVisible) {
                    requestPost()
                }

                // The author uid is only replaced when the response carries an author.
                if (response.author != null) {
                    mAuthorUid = response.author.uid
                    mPostDelegateAdapter.postAdapter.bindAuthorUid(mAuthorUid)
                }
            }

            // Updates the video and tags without requesting posts; a different gvid drops the tab
            // cid.
            override fun onDataChanged(videos: SvrShortVideo?) {
                if (videos?.video == null) return
                if (mItem != null && !TextUtils.equals(mItem!!.gvid, videos.video.gvid)) {
                    mCid = -1
                }
                mItem = videos.video
                mVideoTags = videos.tags
            }

            override fun onError(error: SvrShortVideo?) {

            }
        })


        mPostViewModel.postList.observe(viewLifecycleOwner, object : ResultObserver<PostListResponse>() {
            override fun onSuccess(response: PostListResponse) {
                // Any successful page reveals the list.
                mRecyclerView?.visibility = View.VISIBLE
                mPostDelegateAdapter.postAdapter.setHasMore(response.hasMore)
                mPostPageAgent.onPageLoaded(response)
                mRefreshLayout.completeRefreshWithToast(true)

                val stickList = response.data.stickyPosts
                val hotList = response.data.hotPosts
                // Count, sticky and hot lists are bound only for the first page; later pages only
                // pass through the paging agent.
                if (response.isFirstPage) {
                    mPostDelegateAdapter.postAdapter
                            .bindPostCount(mItem?.count?.post ?: 0)
                            .setStickList(stickList)
                            .setHotPostsList(hotList)
                }
            }

            override fun onError(response: PostListResponse?) {
                // The paging agent records the failure and the refresh ends with a failure toast.
                mPostPageAgent.onLoadFailed()
                mRefreshLayout.completeRefreshWithToast(false)
            }
        })
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top of the list.
                mPlayListener?.setVideoCompleteStyle(!recyclerView.canScrollVertically(-1))
            }
        })
        // 贴子变化时更新本地列表
        PostChangeBus.get().observe(viewLifecycleOwner, Observer { postChangeResult: PostChangeResult? ->
            updatePostAdapter(postChangeResult)
        })
    }

    /**
     * Applies a change from PostChangeBus: a null result is ignored, and reply additions and
     * removals need a post. actionType 1 marks a like and 2 an unlike; any other value applies
     * only reply changes. consume is called after the changes are applied.
     */
    private fun updatePostAdapter(postChangeResult: PostChangeResult?) {
        if (postChangeResult == null) {
            return
        }
        val post = postChangeResult.post
        val deletedList = postChangeResult.deletedSecondary
        val addedList = postChangeResult.addedSecondary

        if (addedList != null && post != null) {
            for (brief in addedList) {
                mPostDelegateAdapter.postAdapter.addSecondaryPost(post, brief)
            }
        }
        if (deletedList != null && post != null) {
            for (brief in deletedList) {
                mPostDelegateAdapter.postAdapter.delSecondaryPost(post, brief)
            }
        }
        val actionType = postChangeResult.actionType
        if (actionType == 1) {
            mPostDelegateAdapter.postAdapter.updatePostWhenClickLike(post, true)
        } else if (actionType == 2) {
            mPostDelegateAdapter.postAdapter.updatePostWhenClickLike(post, false)
        }
        postChangeResult.consume()
    }

    private fun requestPost() {
        // The flag is set before loading so a later visibility change or detail update does not
        // request page 1 again. A null item yields gvid "" and video type 0.
        mInitData = true
        mPostAgent.setPostListParams(PostListParams(mItem?.gvid ?: "", mItem?.videoType ?: 0))
        mPostAgent.loadPage(1)
        mLastRequestFirstPageGvid = mItem?.gvid ?: ""
    }

    fun canChildScrollVerticallyDown(): Boolean {
        // True when the list can still scroll toward its top; false before the view exists.
        return mRecyclerView?.canScrollVertically(-1) ?: false
    }

    override
    fun onClick(v: View?) {
        if (v?.id == R.id.short_video_detail_fragment_create_post_rl) {
            // Resets the completion style before the create-post entry opens.
            mPlayListener?.setVideoCompleteStyle(false)
           mPostAgent.openCreatePost()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        mFragmentVisible = false
    }

    override fun onVisible() {
        super.onVisible()
        mFragmentVisible = true
        // Loads on becoming visible only once a video is known and its page 1 has not been
        // requested.
        if (mItem != null && !mInitData) {
            requestPost()
        }
    }

    fun setDetailPostCallback(detailPostCallback: ShortDetailPostCallback?) {
        // May be called at any time; null clears the callback.
        mDetailPostCallback = detailPostCallback
    }

    fun setPlayListener(playListener: ShortVideoControlListener?) {
        mPlayListener = playListener
    }
}
