/*
 * Shows one post's reply thread, with the post at the top and its secondary comments below, in a
 * RecyclerView that uses a VirtualLayoutManager and a delegate adapter with a top part and a
 * detail part. Setup runs in a fixed order: arguments and ViewModels in onCreate, then the view,
 * paging agent, observers and listeners in onActivityCreated, where the observer step also fires
 * the first load. User actions go through SecondaryPostAgent or the two ViewModels, and their
 * LiveData results update the adapters, the like store and PostChangeBus. A net count of post
 * likes is kept and published once on destroy.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.bus.PostChangeBus
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventManagerPostDelete
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.post.SecondaryPostAdapter
import com.brirenix.hanju.post.SecondaryPostAgent
import com.brirenix.hanju.post.SecondaryPostDelegateAdapter
import com.brirenix.hanju.post.SecondaryPostViewModel
import com.brirenix.hanju.post.model.data.bean.LikeResponse
import com.brirenix.hanju.post.model.data.bean.PostChangeResult
import com.brirenix.hanju.post.model.data.bean.PostLikeResponse
import com.brirenix.hanju.post.model.data.bean.PostListParams
import com.brirenix.hanju.post.model.data.bean.SecondaryPostData
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePalApplication

/**
 * 二级帖子页面的fragment
 */
class SecondaryTopicPostFragment : Fragment() {

    private lateinit var mPostViewModel: PostViewModel
    private lateinit var mSecondaryPostViewModel : SecondaryPostViewModel
    private lateinit var mSecondaryPostRV : PosWatcherRecyclerView
    private lateinit var mSecondaryPostWriteRL : RelativeLayout

    /**
     * Created in initPostAgent; replying, reply likes, the reply menu and opening replies all go
     * through it, and each call is skipped through ?. while it is null.
     */
    private var mPostAgent : SecondaryPostAgent? = null
    /**
     * Paging helper bound to the list and adapter; its requestPage starts a load, and the success
     * observer hands each result back through onPageLoaded, failures through onLoadFailed.
     */
    private var mPostPageAgent : PageRequestAgent<SvrSecondaryCommentBrief>? = null

    /**
     * Created in initView and reused for every PostChangeBus post from this fragment.
     */
    private var mChangeResult : PostChangeResult? = null
    /**
     * Set from each successful page result; it is null until the first one arrives and is passed
     * as is to the reply and menu calls.
     */
    private var mSvrPost: SvrPost? = null
    private lateinit var mAdapter : SecondaryPostDelegateAdapter
    private lateinit var mLoginScopeCoroutines : LoginScopeCoroutines
    private lateinit var mCenter: DialogFragmentCenter
    private var mFrom : String? = null
    //贴子楼主uid
    private var mAuthorUid : Int = 0
    private var mTid = 0
    private var mPid = 0L
    /**
     * Net post-like count: +1 per server-confirmed like, -1 per confirmed unlike. Example: like,
     * unlike, like gives 1; like then unlike gives 0, and nothing is published on destroy.
     */
    private var mPostLikeClickCount = 0
    /**
     * Set from outside by setPostDialogListener and told on every scroll whether the list is at
     * its top.
     */
    private var mPostDialogListener: SecondaryPostDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first so that mTid and mPid are set before the agent and the first
        // load use them.
        initIntentParams()
        // Registered here and unregistered in onDestroy, so delete events reach onEventMainThread
        // for the fragment's whole life.
        EventBus.getDefault().register(this)
        // Both ViewModels are scoped to this fragment, not to the activity.
        mSecondaryPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel::class.java)
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
    }

    private fun initIntentParams() {
        // With no arguments bundle the ids fall back to -1; with a bundle that lacks the key,
        // Bundle.getInt and getLong return 0 instead.
        mTid = arguments?.getInt("tid") ?: -1
        mPid = arguments?.getLong("pid") ?: -1L
        // A null from, whether missing or passed as null to newInstance, becomes an empty string,
        // so later comparisons never see null.
        mFrom = arguments?.getString("from") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Views are looked up once here and kept in lateinit fields, which initView and
        // initListener later rely on being set.
        return inflater.inflate(R.layout.fragment_secondary_post_layout, container, false).apply {
            mSecondaryPostRV = findViewById(R.id.secondary_post_rv)
            mSecondaryPostWriteRL = findViewById(R.id.secondary_post_write_rl)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: initView creates mAdapter, which initPostAgent binds to the page agent;
        // initListener needs both the adapter and mPostAgent, and initViewModel ends by starting
        // the first load.
        initView()
        initPostAgent()
        initViewModel()
        initListener()
    }

    private fun initListener() {
        mSecondaryPostRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // the listener gets true at the top and false anywhere below it.
                mPostDialogListener?.onTopStateChanged(!mSecondaryPostRV.canScrollVertically(-1))
            }
        })
        mSecondaryPostWriteRL.setOnClickListener {
            // Replies to the post itself; mSvrPost is still null if no page result has arrived
            // yet.
            mPostAgent?.replyToPost(mSvrPost)
        }
        mAdapter.getDetailAdapter().setListener(object : SecondaryPostAdapter.SecondaryPostListener {
            override fun onKstClick() {
                KstLabelHelper.show(activity, mCenter, "kst_lable")
            }

            override fun onLikeClick(v: View, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                 mPostAgent?.likeReply(svrSecondaryCommentBrief)
            }

            override fun onItemLongClick(v: View, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                mPostAgent?.showReplyMenu(v, mSvrPost, svrSecondaryCommentBrief)
            }

            override fun onItemClick(v: View, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                mPostAgent?.openReply(mSvrPost, svrSecondaryCommentBrief)
            }

            override fun onDislikeClick(v: View, svrSecondaryCommentBrief: SvrSecondaryCommentBrief) {
                mPostAgent?.dislikeReply(svrSecondaryCommentBrief)
            }

        })
        mAdapter.getDetailTopAdapter().setListener(object : SecondaryPostTopAdapter.PostActionListener {
            override fun onDislike(v: View, post: SvrPost) {
                handlePostDisLike(post)
            }

            override fun onLike(v: View, post: SvrPost) {
               handlePostLike(post)
            }
        })
        mPostAgent?.setListener(object : SecondaryPostAgent.Listener {
            // Reply results are ignored here; new replies are handled in onReplyAdded.
            override fun onReplyResult(post: SvrPost?, result: SvrReplyCommentsResult?) {

            }

            override fun onReplyAdded(newSvrBrief: SvrSecondaryCommentBrief) {
                // The new reply is shown at once in the list, without reloading from the server.
                mAdapter.getDetailAdapter().addSecondaryPost(newSvrBrief)

                // mChangeResult is one shared object. Its added and deleted lists keep growing
                // across events, and every post to PostChangeBus sends the whole accumulated state,
                // not just this change.
                mChangeResult?.post = mSvrPost
                mChangeResult?.addedSecondary?.add(newSvrBrief)
                PostChangeBus.get().postValue(mChangeResult)

                EventTracker.track(LitePalApplication.getContext(), "bbs_comment_submit_count", "post_detail")
                ToastUtils2.show(R.string.reply_success)
            }

        })
    }

    private fun initPostAgent() {
        // The agent is built with mPid and the host activity, so mPid must already be read from
        // the arguments.
        mPostAgent = SecondaryPostAgent(mSecondaryPostViewModel, mPid, activity, "帖子评论详情")
        mPostAgent?.setPostType(0)
        mPostAgent?.setTid(mTid)
        // Each page request goes to the same loadSecondaryComment call as the first load, with the
        // page size set below.
        mPostPageAgent = object : PageRequestAgent<SvrSecondaryCommentBrief>() {
            override fun requestPage(pageIndex: Int, pageSize: Int, isRefresh: Boolean) {
                mSecondaryPostViewModel.loadSecondaryComment(0, null, mTid, mPid, pageSize)
            }
        }
        mPostPageAgent?.bindRecyclerView(mSecondaryPostRV)
        mPostPageAgent?.bindAdapter(mAdapter)
        // Later pages ask for 5 comments, while the first load in initViewModel passes 1 in the
        // same position.
        mPostPageAgent?.setPageSize(5)
    }

    private fun initView() {
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCenter = DialogFragmentCenter(this)
        // The shared change record is created here, before any observer or bus handler can add to
        // it.
        mChangeResult = PostChangeResult()

        VirtualLayoutManager.sDebuggable
        var manager = VirtualLayoutManager(activity as FragmentActivity);
        mSecondaryPostRV.layoutManager = manager
        // The delegate adapter takes the same manager that is set on the RecyclerView.
        mAdapter = SecondaryPostDelegateAdapter(manager)
        mSecondaryPostRV.adapter = mAdapter
        // The top adapter gets the same dialog center that is used for the login and label
        // dialogs.
        mAdapter.getDetailTopAdapter().setCenter(mCenter)
    }

    private fun initViewModel() {
        mSecondaryPostViewModel.secondaryPostResult.observe(this,
                object : ResultObserver<SecondaryPostData>() {
                    override fun onSuccess(data: SecondaryPostData) {
                        // Any moderator value of 1 or more turns moderator mode on, and the raw
                        // value is also passed on as the type. E.g. 2 gives setModerator(true) and
                        // setModeratorType(2); 0 gives false and 0.
                        mPostAgent?.setModerator(data.data.moderator >= 1)
                        mPostAgent?.setModeratorType(data.data.moderator)
                        mAuthorUid = data.data.topicUid
                        // Both adapters get the author uid and ids on every successful page,
                        // before the page items are passed on through onPageLoaded.
                        mAdapter.getDetailTopAdapter().bindAuthorUid(mAuthorUid).bindPostType(0).bindTypeId(mTid.toString()).bindFrom(mFrom)
                        mAdapter.getDetailAdapter().bindAuthorUid(mAuthorUid).bindPid(mPid).bindPostType(0)
                        mPostPageAgent?.onPageLoaded(data)
                        // mSvrPost and the total are refreshed from each page, so the top adapter
                        // shows the post from the latest result.
                        mSvrPost = data.data.post
                        val total = data.data.total
                        mAdapter.getDetailTopAdapter().setData(mSvrPost, total)
                    }

                    override fun onFailure(data: SecondaryPostData?) {
                        mPostPageAgent?.onLoadFailed()
                    }
                })
        mSecondaryPostViewModel.likeResult.observe(this,
                object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                    override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                        // Only rescode 0 counts; any other code leaves the list and the like store
                        // unchanged and shows no toast.
                        if (data.base.rescode == 0) {
                            // The like is stored under mPid with the comment's cid, the same pair
                            // that cancelLike uses in the unlike observer.
                            LikeStateProvider.saveLike(mPid, 2, data.comment.cid)
                            mAdapter.getDetailAdapter().updatePostWhenClickLike(data.comment, true)
                            EventTracker.track(LitePalApplication.getContext(), "bbs_comment_like_count")
                        }
                    }

                    override fun onFailure(data: LikeResponse<SvrBaseBean>?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })
        mSecondaryPostViewModel.disLikeResult.observe(this,
                object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                    override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                        if (data.base.rescode == 0) {
                            LikeStateProvider.cancelLike(mPid, data.comment.cid)
                            mAdapter.getDetailAdapter().updatePostWhenClickLike(data.comment, false)
                        }
                    }

                    override fun onFailure(data: LikeResponse<SvrBaseBean>?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })
        mPostViewModel.likeResult.observe(this,
                object : ResultObserver<PostLikeResponse<SvrBaseBean>>() {
                    override fun onSuccess(data: PostLikeResponse<SvrBaseBean>) {
                        if (data.data.rescode == 0) {
                            // The post like itself is stored with a cid of 0L, the same value that
                            // cancelLike uses in the unlike branch.
                            LikeStateProvider.saveLike(data.post.pid, 2, 0L)
                            mAdapter.getDetailTopAdapter().updatePostWhenClickLike(true)
                            // Only server-confirmed likes change the net count that
                            // handlePostLikeResult publishes.
                            mPostLikeClickCount++;
                            onLikeSuccess()
                        }
                    }

                    override fun onFailure(data: PostLikeResponse<SvrBaseBean>?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })
        mPostViewModel.disLikeResult.observe(this,
                object : ResultObserver<PostLikeResponse<SvrBaseBean>>() {
                    override fun onSuccess(data: PostLikeResponse<SvrBaseBean>) {
                        if (data.data.rescode == 0) {
                            LikeStateProvider.cancelLike(data.post.pid, 0L)
                            mAdapter.getDetailTopAdapter().updatePostWhenClickLike(false)
                            mPostLikeClickCount--;
                        }
                    }

                    override fun onFailure(data: PostLikeResponse<SvrBaseBean>?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })
        mSecondaryPostViewModel.deleteResult.observe(this,
                object : ResultObserver<LikeResponse<SvrBaseBean>>() {
                    override fun onSuccess(data: LikeResponse<SvrBaseBean>) {
                        if (data.base.rescode== 0) {
                            // A delete removes the comment from the list and adds it to the shared
                            // change record, in the same way as the bus-triggered delete in
                            // onEventMainThread.
                            mAdapter.getDetailAdapter().deleteSecondaryPost(data.comment)

                            mChangeResult?.post = mSvrPost
                            mChangeResult?.deletedSecondary?.add(data.comment)
                            PostChangeBus.get().postValue(mChangeResult)
                            ToastUtils2.show(R.string.delete_success)
                        }
                    }

                    override fun onFailure(data: LikeResponse<SvrBaseBean>?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })
        // First load, fired once all observers are attached; it passes 1 where requestPage passes
        // the page size.
        mSecondaryPostViewModel.loadSecondaryComment(0, null, mTid, mPid, 1)
    }

    private fun handlePostLike(post: SvrPost) {

        // The like is sent only after the login step calls back with needRefresh true; with false
        // nothing is sent.
        mLoginScopeCoroutines.loginWithAli(activity as FragmentActivity, PageSourceHelper.getLoginSource("帖子详情", "点赞评论"), mCenter, true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(needRefresh: Boolean) {
                        if (needRefresh) {
                            mPostViewModel.likePost(post, 0)
                        }
                    }
                })
    }

    private fun handlePostDisLike(post: SvrPost) {

        mLoginScopeCoroutines.loginWithAli(activity as FragmentActivity, PageSourceHelper.getLoginSource("帖子评论详情", "点赞评论"), mCenter, true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(needRefresh: Boolean) {
                        if (needRefresh) {
                            // Unlike needs a PostListParams built from mTid and -1, while likePost
                            // takes only the post and 0.
                            val intent = PostListParams(mTid, -1);
                            mPostViewModel.disLikePost(post, intent)
                        }
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The net post-like change is published before unregistering from EventBus. PostChangeBus
        // receives it once, when the fragment is destroyed.
        handlePostLikeResult()
        EventBus.getDefault().unregister(this)
    }

    fun setPostDialogListener(listener: SecondaryPostDialogListener) {
        // Kept until replaced; the scroll listener calls it through ?., so nothing is called while
        // it is unset.
        mPostDialogListener = listener
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of these lifecycle overrides only calls super and then forwards to the Sensors Data
        // auto-track helper.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event : BusEventManagerPostDelete) {
        // The event's own fields are not read; the agent's current comment decides what is
        // removed, and nothing happens when it is null.
        val brief = mPostAgent?.getCurrentComment()
        if (brief != null) {
            mAdapter.getDetailAdapter().deleteSecondaryPost(brief)

            mChangeResult?.post = mSvrPost
            mChangeResult?.deletedSecondary?.add(brief)
            PostChangeBus.get().postValue(mChangeResult)
        }
    }

    private fun handlePostLikeResult() {
        // A zero net count publishes nothing. A positive count sends actionType 1 and a negative
        // one sends 2; e.g. like, unlike, unlike gives -1 and so actionType 2.
        if (mPostLikeClickCount != 0) {
            mChangeResult?.post = mSvrPost
            mChangeResult?.actionType = if(mPostLikeClickCount > 0 ) 1 else 2
            PostChangeBus.get().postValue(mChangeResult)
        }
    }

    private fun onLikeSuccess() {
        // When from is "message", a message-specific event is logged with no extra value; any
        // other source, including the empty default, logs the bbs event with mFrom attached.
        if ("message" == mFrom) {
            EventTracker.track(LitePalApplication.getContext(), "message_like_comment")
        } else {
            EventTracker.track(LitePalApplication.getContext(), "bbs_like_comment", mFrom)
        }
    }

    companion object {
        /**
         * Puts the three values into arguments, which initIntentParams reads back in onCreate.
         */
        fun newInstance(tid : Int, pid: Long, from : String?): SecondaryTopicPostFragment {
            return SecondaryTopicPostFragment().apply {
                arguments = Bundle().apply {
                    putInt("tid", tid)
                    putLong("pid", pid)
                    putString("from", from)
                }
            }
        }
    }

    /**
     * Host callback for the list's top state, fed by the scroll listener in initListener.
     */
    interface SecondaryPostDialogListener {
        fun onTopStateChanged(isTop: Boolean)
    }
}
