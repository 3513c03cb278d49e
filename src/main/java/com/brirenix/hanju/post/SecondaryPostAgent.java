/*
 * Keeps the reply target in fields set one at a time (pid, post type, gvid, tid) and sends them
 * with each like, delete and reply, so they must be set before the user acts. Actions that need an
 * account run inside a login step that continues only on success. The reply dialog's answer is
 * turned into a local reply by PostAgent.newReply. The menu reuses PostMenuPopWindow and
 * PostAgent's option types, and the reply whose menu opened last is kept for getCurrentComment.
 */
package com.brirenix.hanju.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.ui.activity.TopicOperateActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Does what a user does with the replies of one post (of a video, post type 1 by gvid, or of a
 * topic, 0 by tid): replies to the post or to a reply (signed in first), likes, and through a
 * reply's menu copies, reports or deletes it. Likes and deletes come back through the
 * {@link SecondaryPostViewModel}; a reply written goes to the {@link Listener}.
 */
public class SecondaryPostAgent {

    private final SecondaryPostViewModel mViewModel;
    private final FragmentActivity mActivity;
    private final String mSource;
    private final DialogFragmentCenter mCenter;
    private final LoginScopeCoroutines mLoginScope;

    /**
     * The post id sent with every request and extra; it stays 0 until set when the short
     * constructor is used.
     */
    private long mPid;
    /**
     * Only the value 1 leaves tid out of the report and manage page's extras.
     */
    private int mPostType;
    private String mGvid;
    private int mTid;
    private boolean mAuthorSelf;
    private boolean mModerator;
    /**
     * Passed to the manage page when a moderator deletes another user's reply.
     */
    private int mModeratorType;
    private SvrSecondaryCommentBrief mCurrentComment;
    private Listener mListener;

    public SecondaryPostAgent(SecondaryPostViewModel viewModel, FragmentActivity activity, String source) {
        this(viewModel, 0L, activity, source);
    }

    public SecondaryPostAgent(SecondaryPostViewModel viewModel, long pid, FragmentActivity activity, String source) {
        mViewModel = viewModel;
        mPid = pid;
        mActivity = activity;
        mSource = source;
        // Each agent builds its own dialog centre and its own login scope, both tied to the
        // activity.
        mCenter = new DialogFragmentCenter(activity);
        mLoginScope = new LoginScopeCoroutines(activity);
    }

    public void setPostId(long pid) {
        mPid = pid;
    }

    public void setPostType(int postType) {
        mPostType = postType;
    }

    public void setGvid(String gvid) {
        mGvid = gvid;
    }

    public void setTid(int tid) {
        mTid = tid;
    }

    /** Whether the user is the author of the video or topic the post is on. */
    public void setAuthorSelf(boolean authorSelf) {
        mAuthorSelf = authorSelf;
    }

    public void setModerator(boolean moderator) {
        mModerator = moderator;
    }

    public void setModeratorType(int moderatorType) {
        mModeratorType = moderatorType;
    }

    /** The reply whose menu was opened last. */
    public SvrSecondaryCommentBrief getCurrentComment() {
        return mCurrentComment;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void replyToPost(@Nullable SvrPost post) {
        openReply(post, null);
    }

    /**
     * brief: the reply answered, or null to answer the post itself.
     */
    public void openReply(@Nullable SvrPost post, @Nullable SvrSecondaryCommentBrief brief) {
        // At least one is needed to supply the nick; when brief is set, post may be null.
        if (post == null && brief == null) {
            return;
        }
        login("回复评论", () -> {
            Bundle args = new Bundle();
            args.putInt(PostAgent.ARG_POST_TYPE, mPostType);
            args.putInt(PostAgent.ARG_TID, mTid);
            args.putString(PostAgent.ARG_GVID, mGvid);
            // The pid comes from mPid, not from post, so setPostId must match the post on screen.
            args.putLong(PostAgent.ARG_PID, mPid);
            if (brief != null) {
                // The cid is put only when answering a reply.
                args.putLong(PostAgent.ARG_CID, brief.getCid());
            }
            // The nick shown is the reply author's when brief is set; otherwise it is the post
            // author's.
            args.putString(PostAgent.ARG_USER_NICK, brief != null ? brief.getUserNick() : post.getUserNick());
            PostAgent.showInput(mActivity, new InputReplyCommentFragment(), args, new InputCallback() {
                @Override
                public void onSendResult(int what, String content, boolean cancelled, Bundle extra) {
                    SvrReplyCommentsResult result = (SvrReplyCommentsResult) extra.getSerializable("result_arg_extra_reply");
                    // With no answer or no listener, nothing happens.
                    if (result == null || mListener == null) {
                        return;
                    }
                    // Here post may be null when answering a reply. Every answer goes to
                    // onReplyResult, and rescode 0 also adds the reply with brief as its target;
                    // unlike PostAgent, no separate action event follows.
                    mListener.onReplyResult(post, result);
                    if (result.getRescode() == 0) {
                        mListener.onReplyAdded(PostAgent.newReply(result, content, brief));
                    }
                }
            });
        });
    }

    public void likeReply(SvrSecondaryCommentBrief brief) {
        // Likes and unlikes both go through sign-in and carry the full target; their results come
        // back through the view model, not through this agent.
        login("点赞评论", () -> mViewModel.likeSecondaryComment(mPostType, mGvid, mTid, mPid, brief));
    }

    public void dislikeReply(SvrSecondaryCommentBrief brief) {
        login("点赞评论", () -> mViewModel.disLikeSecondaryComment(mPostType, mGvid, mTid, mPid, brief));
    }

    /**
     * A reply's menu: copy; report another's; delete one's own (or any, as the author of the
     * video or topic); a moderator deletes others' replies through the manage page.
     */
    public void showReplyMenu(View anchor, @Nullable SvrPost post, SvrSecondaryCommentBrief brief) {
        if (anchor == null || brief == null) {
            return;
        }
        // Set before the menu opens, so it stays set even if no option is chosen.
        mCurrentComment = brief;
        // When signed out, no reply counts as one's own.
        boolean own = UserSession.isLogin() && TextUtils.equals(String.valueOf(brief.getUid()), UserSession.getUid());
        List<DraftMenuItem> options = new ArrayList<>();
        options.add(new DraftMenuItem(PostAgent.OPTION_COPY, R.mipmap.post_copy_icon, DimenUtils.getString(R.string.copy)));
        if (!own) {
            options.add(new DraftMenuItem(PostAgent.OPTION_REPORT, R.mipmap.post_report_icon, DimenUtils.getString(R.string.report)));
        }
        // For example, a moderator who is neither the reply's author nor the author of the video
        // or topic gets copy, report and delete. Choosing delete then opens the manage page with
        // mModeratorType instead of deleting.
        if (own || mAuthorSelf || mModerator) {
            options.add(new DraftMenuItem(PostAgent.OPTION_DELETE, R.mipmap.post_delete_icon, DimenUtils.getString(R.string.delete)));
        }
        PostMenuPopWindow menu = new PostMenuPopWindow(mActivity);
        menu.setOptions(options);
        menu.setOptionSelectListener(option -> {
            if (option == PostAgent.OPTION_COPY) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("comment", brief.getContent()));
                    ToastUtils2.show(R.string.copy_success);
                }
            } else if (option == PostAgent.OPTION_REPORT) {
                // Reporting needs sign-in and sends moderator 0.
                login("举报", () -> openOperate(brief, 0));
            } else if (option == PostAgent.OPTION_DELETE) {
                // The reply's own author and the author of the video or topic delete directly
                // through the view model, with no sign-in step.
                if (own || mAuthorSelf) {
                    mViewModel.deleteSecondaryComment(mPostType, mGvid, mTid, mPid, brief);
                } else {
                    openOperate(brief, mModeratorType);
                }
            }
        });
        menu.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    private void openOperate(SvrSecondaryCommentBrief brief, int moderator) {
        Intent intent = new Intent();
        intent.setClass(mActivity, TopicOperateActivity.class);
        intent.putExtra("userName", brief.getUserNick());
        intent.putExtra("pid", mPid);
        intent.putExtra("cid", brief.getCid());
        intent.putExtra("uid", brief.getUid());
        // Type 1 sends no tid, so the page gets only the pid, cid and uid to find the reply.
        if (mPostType != 1) {
            intent.putExtra("tid", mTid);
        }
        intent.putExtra("moderator", moderator);
        mActivity.startActivity(intent);
    }

    private void login(String action, Runnable then) {
        if (mActivity == null) {
            return;
        }
        // As in PostAgent, then runs only when sign-in succeeds, and the source and action label
        // go to PageSourceHelper.
        mLoginScope.loginWithAli(mActivity, PageSourceHelper.getLoginSource(mSource, action), mCenter, true, res -> {
            if (res) {
                then.run();
            }
        });
    }

    /**
     * A reply written on this page.
     */
    public interface Listener {

        /** A reply was written and the server took it. */
        void onReplyAdded(SvrSecondaryCommentBrief brief);

        /** The server's answer to a reply written (any rescode). */
        void onReplyResult(SvrPost post, SvrReplyCommentsResult result);
    }
}
