/*
 * Shows one short-video comment at the top with its replies below in a paged list, and handles
 * likes and dislikes on the comment, likes, dislikes and deletion on replies, and writing new
 * replies. onCreate reads the arguments, and onActivityCreated builds the adapter, view models,
 * reply agent and pager, then requests page 1. Results come back through LiveData observers in
 * initViewModel, which update the adapters and the shared fields mSvrPost and mAuthorUid. Reply
 * additions and deletions are gathered in mChangeResult and published on PostChangeBus at once.
 * The net like change on the top comment is published only when the fragment is destroyed.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.bus.PostChangeBus;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ErrorReporter;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.ProviderHub;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.post.SecondaryPostAdapter;
import com.brirenix.hanju.post.SecondaryPostDelegateAdapter;
import com.brirenix.hanju.post.SecondaryPostViewModel;
import com.brirenix.hanju.post.SecondaryPostAgent;
import com.brirenix.hanju.post.model.data.bean.PostChangeResult;
import com.brirenix.hanju.post.model.data.bean.PostLikeResponse;
import com.brirenix.hanju.post.model.data.bean.PostListParams;
import com.brirenix.hanju.post.model.data.bean.SecondaryPostData;
import com.brirenix.hanju.post.model.data.bean.LikeResponse;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;
import com.brirenix.hanju.tracker.EventTracker.ClickTracker;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePalApplication;

public class SecondaryVideoPostFragment extends Fragment {


    private LoginScopeCoroutines mLoginScopeCoroutines;
    private PostViewModel mPostViewModel;
    private SecondaryPostViewModel mSecondaryPostViewModel;
    /**
     * Id of the comment whose replies are shown; it is -1 when the argument is missing, and it
     * also keys the stored like state of replies.
     */
    private long mPid;
    private int mAuthorUid;
    private String mGvid;
    private String mFrom;
    /**
     * Overwritten in onCreate by getInt, which yields 0 rather than -1 when the key is absent;
     * play stats are sent only when it is positive.
     */
    private int mCid = -1;
    /**
     * Top comment taken from the latest successful page; it stays null until the first page
     * arrives, and replies, menus and change results all refer to it.
     */
    private SvrPost mSvrPost;

    private FragmentActivity mAct;
    private DialogFragmentCenter mCenter;
    private SecondaryPostDelegateAdapter mAdapter;

    private PosWatcherRecyclerView mSecondaryPostRV;
    private PageRequestAgent<SvrSecondaryCommentBrief> mPostPageAgent;
    private SecondaryPostAgent mSecondaryPostAgent;

    private RelativeLayout mSecondaryPostWriteRL;
    /**
     * A single instance made in onActivityCreated that keeps collecting added and deleted replies,
     * so every bus post carries the running totals, not just the latest change.
     */
    private PostChangeResult mChangeResult;

    private PostDialogListener mPostDialogListener;

    /**
     * Net count of successful likes on the top comment: +1 per like and -1 per dislike. For
     * example, like, dislike, like leaves 1, which is reported as action type 1 on destroy.
     */
    private int mPostLikeClickCount = 0;
    private ArrayList<VideoTag> mVideoTags;

    /**
     * The argument keys written here must match the ones read in onCreate; videoTags is cast back
     * to ArrayList there, so callers are expected to pass an ArrayList of VideoTag or null.
     */
    public static SecondaryVideoPostFragment getInstance(String gvid, long pid,@Nullable String from, int cid , @Nullable Serializable videoTags) {
        SecondaryVideoPostFragment fragment = new SecondaryVideoPostFragment();
        Bundle args = new Bundle();
        args.putLong("pid",pid);
        args.putString("gvid", gvid);
        args.putString("from", from);
        args.putInt("video_tab_cid", cid);
        args.putSerializable("videoTags",videoTags);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null){
            mGvid = arguments.getString("gvid", "");
            mPid = arguments.getLong("pid", -1);
            mFrom = arguments.getString("from");
            mCid = arguments.getInt("video_tab_cid");
            // Unchecked cast; mVideoTags stays null when no tags were passed and is only forwarded
            // to reply tracking.
            mVideoTags = (ArrayList<VideoTag>) arguments.getSerializable("videoTags");
        }

        mAct = getActivity();
        mCenter = new DialogFragmentCenter(mAct);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_secondary_post_layout, container, false);
        mSecondaryPostRV  = convertView.findViewById(R.id.secondary_post_rv);
        mSecondaryPostWriteRL = convertView.findViewById(R.id.secondary_post_write_rl);
        return convertView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChangeResult = new PostChangeResult();
        VirtualLayoutManager manager = new VirtualLayoutManager(mAct);
        mSecondaryPostRV.setLayoutManager(manager);
        mAdapter = new SecondaryPostDelegateAdapter(manager);
        mSecondaryPostRV.setAdapter(mAdapter);

        // The same dialog center is shared by the top adapter, the label dialog and the login
        // flow, so their dialogs are managed together.
        mAdapter.getDetailTopAdapter().setCenter(mCenter);

        // Must run before the agent is built, because the agent's constructor takes
        // mSecondaryPostViewModel.
        initViewModel();
        mSecondaryPostAgent = new SecondaryPostAgent(this.mSecondaryPostViewModel, this.mPid, mAct, "短视频评论详情");

        // Post type 1 is used throughout this fragment: in the load calls, the adapter bindings
        // and here.
        mSecondaryPostAgent.setPostType(1);
        mSecondaryPostAgent.setGvid(mGvid);

        // requestPage ignores pageSize and appendList and forwards only pageNum, so the page size
        // of 5 set below affects just the pager's own bookkeeping.
        mPostPageAgent = new PageRequestAgent<SvrSecondaryCommentBrief>() {
            @Override
            protected void requestPage(int pageSize, int pageNum, boolean appendList) {
                mSecondaryPostViewModel.loadSecondaryComment(1, mGvid, null, mPid, pageNum);
            }
        };
        mPostPageAgent.bindRecyclerView(mSecondaryPostRV);
        mPostPageAgent.bindAdapter(mAdapter);
        mPostPageAgent.setPageSize(5);
        // Page 1 is requested directly; later pages come through the pager, and every result is
        // fed back to it via onPageLoaded or onLoadFailed in the observer.
        mSecondaryPostViewModel.loadSecondaryComment(1, mGvid, null, mPid, 1);

        initListener();
    }

    private void initListener() {
        mSecondaryPostRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mPostDialogListener != null) {
                    // canScrollVertically(-1) is false when the list cannot move further up,
                    // meaning it is at the top; this is checked on every scroll event, not only
                    // when the state changes.
                    boolean top = !mSecondaryPostRV.canScrollVertically(-1);
                    mPostDialogListener.onScrollTopChanged(top);
                }
            }
        });
        mSecondaryPostWriteRL.setOnClickListener(v -> {
            mSecondaryPostAgent.replyToPost(mSvrPost);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mAdapter.getDetailAdapter().setListener(new SecondaryPostAdapter.SecondaryPostListener() {
            @Override
            public void onDislikeClick(View view, SvrSecondaryCommentBrief secondaryCommentBrief) {
                mSecondaryPostAgent.dislikeReply(secondaryCommentBrief);
            }

            @Override
            public void onLikeClick(View view, SvrSecondaryCommentBrief secondaryCommentBrief) {
                mSecondaryPostAgent.likeReply(secondaryCommentBrief);
            }

            @Override
            public void onItemClick(View item, SvrSecondaryCommentBrief secondaryCommentBrief) {
                mSecondaryPostAgent.openReply(mSvrPost, secondaryCommentBrief);

            }

            @Override
            public void onItemLongClick(View view, SvrSecondaryCommentBrief secondaryCommentBrief) {
                mSecondaryPostAgent.showReplyMenu(view, mSvrPost, secondaryCommentBrief);
            }

            @Override
            public void onKstClick() {
                KstLabelHelper.show(getActivity(), mCenter, "kst_lable");
            }
        });

        mAdapter.getDetailTopAdapter().setListener(new SecondaryPostTopAdapter.PostActionListener() {
            @Override
            public void onLike(View view, SvrPost post) {
                handlePostLike(post);
            }

            @Override
            public void onDislike(View view, SvrPost post) {
                handlePostDisLike(post);
            }
        });

        mSecondaryPostAgent.setListener(new SecondaryPostAgent.Listener() {
            @Override
            public void onReplyAdded(SvrSecondaryCommentBrief addedReply) {
                // A new reply is inserted into the list locally rather than reloaded, then
                // recorded in the shared change result and broadcast so other screens can update.
                mAdapter.getDetailAdapter().addSecondaryPost(addedReply);
                mChangeResult.setPost(mSvrPost);
                mChangeResult.getAddedSecondary().add(addedReply);
                PostChangeBus.get().postValue(mChangeResult);
                EventTracker.track(getActivity(), "short_video_comment_submit_count", "post_detail");
                ToastUtils2.show(R.string.reply_success);
                if (mCid > 0) {
                    ProviderHub.statPlay(mCid);
                }
            }

            @Override
            public void onReplyResult(SvrPost post, SvrReplyCommentsResult result) {
                // Reply tracking needs the author uid and tags, which are only filled once the
                // first page and the arguments have been read.
                ClickTracker.trackReply(post,mGvid,mAuthorUid,mVideoTags,result);
            }
        });

    }

    /**
     * Login comes first; the like request is sent only when the login callback reports true, and
     * its outcome arrives in the mPostViewModel like observer.
     */
    private void handlePostLike(SvrPost post) {
        mLoginScopeCoroutines.loginWithAli(getActivity(),
                PageSourceHelper.getLoginSource("短视频评论详情","点赞评论"),
                mCenter,true,aBoolean->{
                    if(aBoolean){
                        mPostViewModel.likePost(post,1);
                    }
                });
    }

    private void handlePostDisLike(SvrPost post) {
        mLoginScopeCoroutines.loginWithAli(getActivity(),
                PageSourceHelper.getLoginSource("短视频评论详情","点赞评论"),
                mCenter,true,aBoolean->{
                    if(aBoolean){
                        PostListParams  params = new PostListParams(mGvid, -1);
                        mPostViewModel.disLikePost(post,params);
                    }
                });
    }

    private void initViewModel() {
        mSecondaryPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel.class);
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel.class);

        // The author uid decides whether the viewer wrote the comment. The adapters are bound
        // before the pager sees the page, and the top comment and reply total are refreshed on
        // every page load, not only the first.
        mSecondaryPostViewModel.getSecondaryPostResult().observe(SecondaryVideoPostFragment.this, new ResultObserver<SecondaryPostData>() {
            @Override
            public void onSuccess(@NonNull SecondaryPostData secondaryPostData) {
                mAuthorUid = secondaryPostData.getData().getAuthorUid();
                // True only for a nonzero uid whose decimal text equals the session uid; for
                // example, uid 0 never counts as the viewer, whatever the session holds.
                mSecondaryPostAgent.setAuthorSelf(mAuthorUid != 0 && TextUtils.equals(String.valueOf(mAuthorUid), UserSession.getUid()));
                mAdapter.getDetailTopAdapter().bindAuthorUid(mAuthorUid).bindPostType(1).bindTypeId(mGvid).bindFrom(mFrom);
                mAdapter.getDetailAdapter().bindAuthorUid(mAuthorUid).bindPid(mPid).bindPostType(1);
                mPostPageAgent.onPageLoaded(secondaryPostData);

                SvrSecondaryPostResult secondaryPostResult = secondaryPostData.getData();
                mSvrPost = secondaryPostResult.getPost();
                int total = secondaryPostResult.getTotal();
                mAdapter.getDetailTopAdapter().setData(mSvrPost,total);
            }

            @Override
            public void onError(@Nullable SecondaryPostData result) {
                mPostPageAgent.onLoadFailed();
            }
        });

        mSecondaryPostViewModel.getLikeResult().observe(SecondaryVideoPostFragment.this, new ResultObserver<LikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull LikeResponse<SvrBaseBean> svrBaseBeanLikeResponse) {
                // A nonzero result code is ignored with no message; only transport errors reach
                // onError and show a retry toast.
                if (svrBaseBeanLikeResponse.getBase().getRescode() == 0) {
                    EventTracker.track(LitePalApplication.getContext(), "short_video_comment_like_count");
                    // Reply likes are stored under the parent comment id and the reply's cid,
                    // whereas likes on the top comment below use 0L as the cid.
                    LikeStateProvider.saveLike(mPid, 2, svrBaseBeanLikeResponse.getComment().getCid());
                    mAdapter.getDetailAdapter().updatePostWhenClickLike(svrBaseBeanLikeResponse.getComment(), true);
                }

            }

            @Override
            public void onError(@Nullable LikeResponse<SvrBaseBean> result) {
                ToastUtils2.show(R.string.try_again);
            }
        });
        mSecondaryPostViewModel.getDisLikeResult().observe(SecondaryVideoPostFragment.this, new ResultObserver<LikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull LikeResponse<SvrBaseBean> svrBaseBeanLikeResponse) {
                if (svrBaseBeanLikeResponse.getBase().getRescode() == 0) {
                    LikeStateProvider.cancelLike(mPid, svrBaseBeanLikeResponse.getComment().getCid());
                    mAdapter.getDetailAdapter().updatePostWhenClickLike(svrBaseBeanLikeResponse.getComment(), false);
                }
            }

            @Override
            public void onError(@Nullable LikeResponse<SvrBaseBean> result) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mPostViewModel.getLikeResult().observe(this, new ResultObserver<PostLikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull PostLikeResponse<SvrBaseBean> svrBaseBeanPostLikeResult) {
                // Only server-confirmed likes move the counter, so a failed request never shifts
                // the net value reported on destroy.
                if (svrBaseBeanPostLikeResult.getData().getRescode() == 0) {

                    LikeStateProvider.saveLike(svrBaseBeanPostLikeResult.getPost().getPid(),
                            2, 0L);
                    mAdapter.getDetailTopAdapter().updatePostWhenClickLike(true);
                    mPostLikeClickCount = mPostLikeClickCount + 1;
                    EventTracker.track(LitePalApplication.getContext(), "short_video_post_liked", "top_play");
                }
            }
            @Override
            public void onError(@Nullable PostLikeResponse<SvrBaseBean> result) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mPostViewModel.getDisLikeResult().observe(this, new ResultObserver<PostLikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull PostLikeResponse<SvrBaseBean> svrBaseBeanPostLikeResult) {
                if (svrBaseBeanPostLikeResult.getData().getRescode() == 0) {

                    LikeStateProvider.cancelLike(svrBaseBeanPostLikeResult.getPost().getPid(), 0L);
                    mAdapter.getDetailTopAdapter().updatePostWhenClickLike(false);
                    // A confirmed dislike undoes one like in the net count; the count can go
                    // negative, which is reported as action type 2.
                    mPostLikeClickCount = mPostLikeClickCount - 1;
                }
            }

            @Override
            public void onError(@Nullable PostLikeResponse<SvrBaseBean> result) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mSecondaryPostViewModel.getDeleteResult().observe(SecondaryVideoPostFragment.this, new ResultObserver<LikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull LikeResponse<SvrBaseBean> response) {
                if (response.getBase().getRescode() == 0) {
                    // The deleted reply is removed from the list locally and added to the same
                    // accumulating change result before it is broadcast.
                    mAdapter.getDetailAdapter().deleteSecondaryPost(response.getComment());

                    mChangeResult.setPost(mSvrPost);
                    mChangeResult.getDeletedSecondary().add(response.getComment());
                    PostChangeBus.get().postValue(mChangeResult);
                    ToastUtils2.show(R.string.delete_success);
                } else {
                    // A nonzero result code is passed to the error reporter with a delete-failure
                    // fallback message instead of the success toast.
                    ErrorReporter.INSTANCE.report(response.getBase(), R.string.delete_failure);
                }

            }
            @Override
            public void onError(@Nullable LikeResponse<SvrBaseBean> result) {
                ToastUtils2.show(R.string.try_again);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The net like change is sent here, after the rest of the page has been torn down, so
        // listeners receive it once the page is gone.
        handlePostLikeResult();
    }

    // Publishes the net like change of the top post, if any, when the page goes away.
    private void handlePostLikeResult() {
        // A count of zero, such as one like followed by one dislike, sends nothing; otherwise the
        // sign picks the action type, with positive meaning 1 and negative meaning 2.
        if (mPostLikeClickCount != 0) {
            mChangeResult.setPost(mSvrPost);
            mChangeResult.setActionType(mPostLikeClickCount > 0 ? 1 :
                    2);
            PostChangeBus.get().postValue(mChangeResult);
        }
    }

    /**
     * The listener is read on each scroll event, so it can be set or replaced at any time; while
     * it is null, scroll-top changes are not reported.
     */
    public void setPostDialogListener(PostDialogListener listener) {
        mPostDialogListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Receives whether the reply list is scrolled to its very top, after every scroll movement.
     */
    public interface PostDialogListener {
        void onScrollTopChanged(boolean top);
    }
}
