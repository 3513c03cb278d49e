/*
 * Turns what the user does on a post list into actions. Page loads go to the view model with the
 * stored list parameters and sort order. Writing, replying, liking and reporting each pass through
 * a login step that runs the action only when sign-in succeeds. Writing and replying open an input
 * dialog whose callback builds a local post or reply from the server's answer and hands it to the
 * config's listener. Likes, deletes and sticks are sent to the view model, and their results come
 * back through the observers registered in the constructor. The flags set by setIsUp, setIsStick
 * and setModerator decide which options a long press offers.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ErrorReporter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.fragment.InputCommentFragment;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.post.model.data.bean.PostLikeResponse;
import com.brirenix.hanju.post.model.data.bean.PostListParams;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReply;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;
import com.brirenix.hanju.post.scene.PostAgentConfig;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.ui.activity.TopicOperateActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Does what a user does with the posts of a video or a topic: loads their pages (in the order
 * chosen), writes a post or a reply (signed in first), likes, and through a post's menu copies,
 * reports, deletes or sticks it. What came of it goes to the config's {@link PostActionListener}.
 */
public class PostAgent {

    /**
     * These are the argument keys read by the input dialogs; SecondaryPostAgent fills the same
     * keys.
     */
    static final String ARG_TID = "input_facade_comment_extra_reply_tid";
    static final String ARG_GVID = "input_facade_comment_extra_reply_gvid";
    static final String ARG_POST_TYPE = "input_facade_comment_extra_reply_post_type";
    static final String ARG_VIDEO_TYPE = "input_facade_comment_extra_reply_video_type";
    static final String ARG_PID = "input_facade_comment_extra_reply_pid";
    static final String ARG_CID = "input_facade_comment_extra_reply_cid";
    static final String ARG_USER_NICK = "input_facade_comment_extra_reply_usernick";

    /**
     * These are the option types of the post menu, passed back by PostMenuPopWindow;
     * SecondaryPostAgent uses the first three.
     */
    static final int OPTION_COPY = 1;
    static final int OPTION_REPORT = 2;
    static final int OPTION_DELETE = 3;
    static final int OPTION_STICK = 4;
    static final int OPTION_CANCEL_STICK = 5;

    private final FragmentActivity mActivity;
    private final PostAgentConfig mConfig;
    private final DialogFragmentCenter mCenter;
    private final PostViewModel mViewModel;
    private final LoginScopeCoroutines mLoginScope;

    /**
     * Null until setPostListParams is called. While it is null, loads do nothing, the input
     * dialogs get no tid, gvid or video type, reports carry no tid or bid, and unliking passes
     * null to the view model.
     */
    private PostListParams mParams;
    /**
     * True loads oldest first; only onSortChanged changes it.
     */
    private boolean mAscend = true;
    private boolean mIsUp;
    private boolean mIsStick;
    /**
     * Passed unchanged to the report page as "moderator"; it plays no part in building the menu.
     */
    private boolean mModerator;
    private int mModeratorLevel;

    public PostAgent(FragmentActivity activity, PostAgentConfig config, DialogFragmentCenter center) {
        mActivity = activity;
        mConfig = config;
        mCenter = center;
        // The view model and the login scope's lifecycle both come from the config, so the config
        // must be complete before the agent is built.
        mViewModel = config.getViewModel();
        mLoginScope = new LoginScopeCoroutines(config.getLifecycleOwner());
        // Called last, after mConfig and mViewModel are assigned, because the observers read both;
        // results of any action started later reach the listener through them.
        observeResults();
    }

    public void setPostListParams(PostListParams params) {
        mParams = params;
    }

    public void loadPage(int page) {
        if (mParams != null) {
            // The page number is passed on unchanged; refresh treats 1 as the first page.
            mViewModel.loadPosts(mParams, page, mAscend);
        }
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * 0: oldest first, 1: newest first; the list loads again from its first page.
     */
    public void onSortChanged(int sort) {
        // Any value other than 0 sorts newest first. For example, sort 1 sets mAscend to false and
        // reloads page 1 in descending order.
        mAscend = sort == 0;
        refresh();
    }

    /** Whether the user is the author of the video the posts are on. */
    public void setIsUp(boolean isUp) {
        mIsUp = isUp;
    }

    /** Whether the post long-pressed is stuck at the top. */
    public void setIsStick(boolean isStick) {
        mIsStick = isStick;
    }

    public void setModerator(boolean moderator) {
        mModerator = moderator;
    }

    public void setModeratorLevel(int level) {
        mModeratorLevel = level;
    }

    public void onKstClick() {
        KstLabelHelper.show(mActivity, mCenter, "kst_lable");
    }

    public void onSecondaryPostClick(SvrPost post) {
        // The listener is read from the config on every call, so it may be null or may have
        // changed since construction.
        PostActionListener listener = mConfig.getPostActionListener();
        if (listener != null) {
            listener.onSecondaryRequested(post);
        }
    }

    /**
     * A tap on a post replies to it.
     */
    public void onPostClick(SvrPost post) {
        PostActionListener listener = mConfig.getPostActionListener();
        if (listener != null) {
            // The listener hears of the tap before sign-in, so it is told even when login is
            // refused or cancelled.
            listener.onPostSelected(post);
        }
        // The reply dialog opens only after a successful sign-in.
        login("回复评论", () -> openReplyInput(post));
    }

    public void openCreatePost() {
        login("发表评论", this::openPostInput);
    }

    public void likePost(SvrPost post) {
        // Liking sends the scene type, while unliking sends the list parameters instead; both
        // share the same login action label.
        login("点赞评论", () -> mViewModel.likePost(post, mConfig.getSceneType()));
    }

    public void dislikePost(SvrPost post) {
        login("点赞评论", () -> mViewModel.disLikePost(post, mParams));
    }

    /**
     * A post's menu: copy; report another's post; delete one's own (or any, as the video's author
     * or a moderator); stick or take down (as the video's author).
     */
    public void onPostLongClick(View anchor, SvrPost post) {
        // The popup needs an activity to belong to and a view to hang from.
        if (mActivity == null || anchor == null) {
            return;
        }
        PostActionListener listener = mConfig.getPostActionListener();
        if (listener != null) {
            listener.onPostEvent(post);
        }
        // Ownership compares ids as strings and needs a signed-in user. When signed out, every
        // post counts as someone else's, so it offers report, and delete only when a flag allows
        // it.
        boolean own = UserSession.isLogin() && TextUtils.equals(String.valueOf(post.getUid()), UserSession.getUid());
        List<DraftMenuItem> options = new ArrayList<>();
        options.add(new DraftMenuItem(OPTION_COPY, R.mipmap.post_copy_icon, DimenUtils.getString(R.string.copy)));
        if (!own) {
            options.add(new DraftMenuItem(OPTION_REPORT, R.mipmap.post_report_icon, DimenUtils.getString(R.string.report)));
        }
        // For example, another user's post seen by the video's author, with mIsStick true, offers
        // copy, report, delete and cancel stick. One's own post with no flags offers copy and
        // delete.
        if (own || mIsUp || mModerator) {
            options.add(new DraftMenuItem(OPTION_DELETE, R.mipmap.post_delete_icon, DimenUtils.getString(R.string.delete)));
        }
        if (mIsUp) {
            // Which stick option shows follows the last call to setIsStick, not any field of the
            // post itself.
            options.add(mIsStick
                    ? new DraftMenuItem(OPTION_CANCEL_STICK, R.mipmap.star_dynamic_sticky, DimenUtils.getString(R.string.cancel_stick))
                    : new DraftMenuItem(OPTION_STICK, R.mipmap.star_dynamic_sticky, DimenUtils.getString(R.string.stick)));
        }
        PostMenuPopWindow menu = new PostMenuPopWindow(mActivity);
        menu.setOptions(options);
        menu.setOptionSelectListener(option -> onOptionSelected(option, post));
        menu.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    private void onOptionSelected(int option, SvrPost post) {
        switch (option) {
            case OPTION_COPY:
                // With no clipboard service, nothing is copied and no toast shows.
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("post", post.getContent()));
                    ToastUtils2.show(R.string.copy_success);
                }
                break;
            case OPTION_REPORT:
                // Only reporting asks for sign-in. Delete and stick go straight to the view model,
                // and their outcome comes back through the observers.
                login("举报", () -> openReport(post));
                break;
            case OPTION_DELETE:
                mViewModel.deletePost(post, mConfig.getSceneType());
                break;
            case OPTION_STICK:
                mViewModel.stickPost(post, mConfig.getSceneType(), true);
                break;
            case OPTION_CANCEL_STICK:
                mViewModel.stickPost(post, mConfig.getSceneType(), false);
                break;
            default:
                break;
        }
    }

    private void openReport(SvrPost post) {
        Intent intent = new Intent();
        intent.setClass(mActivity, TopicOperateActivity.class);
        intent.putExtra("userName", post.getUserNick());
        intent.putExtra("pid", post.getPid());
        intent.putExtra("uid", post.getUid());
        // Lists of type 0 add tid and bid; every other list type sends only the post's own ids and
        // the author's nick.
        if (mParams != null && mParams.getType() == 0) {
            intent.putExtra("tid", mParams.getTid());
            intent.putExtra("bid", mParams.getBid());
        }
        intent.putExtra("moderator", mModeratorLevel);
        mActivity.startActivity(intent);
    }

    private void openPostInput() {
        Bundle args = new Bundle();
        putTarget(args);
        showInput(mActivity, new InputCommentFragment(), args, new InputCallback() {
            @Override
            public void onSendResult(int what, String content, boolean cancelled, Bundle extra) {
                // The dialog puts the server's answer in the extra under this key. When there is
                // no answer or no listener, nothing is told.
                SvrSubmitPostResult result = (SvrSubmitPostResult) extra.getSerializable("result_arg_extra_submit");
                PostActionListener listener = mConfig.getPostActionListener();
                if (result == null || listener == null) {
                    return;
                }
                // Every answer is passed on so the page can show a refusal; only rescode 0 goes on
                // to add the new post.
                listener.onSubmitResult(result);
                if (result.getRescode() == 0) {
                    // The flag true puts the new post at the top of the list whatever the sort
                    // order, and onPostAction follows for any page that counts actions.
                    listener.onFloorCreated(newPost(result, content), true);
                    listener.onPostAction();
                }
            }
        });
    }

    private void openReplyInput(SvrPost post) {
        Bundle args = new Bundle();
        putTarget(args);
        // A reply carries the post's id and its author's nick on top of the list target set by
        // putTarget.
        args.putLong(ARG_PID, post.getPid());
        args.putString(ARG_USER_NICK, post.getUserNick());
        showInput(mActivity, new InputReplyCommentFragment(), args, new InputCallback() {
            @Override
            public void onSendResult(int what, String content, boolean cancelled, Bundle extra) {
                // As in openPostInput, any answer goes to onReplyResult and only rescode 0 adds a
                // reply. That reply is built with no replyTo because it answers the post itself.
                SvrReplyCommentsResult result = (SvrReplyCommentsResult) extra.getSerializable("result_arg_extra_reply");
                PostActionListener listener = mConfig.getPostActionListener();
                if (result == null || listener == null) {
                    return;
                }
                listener.onReplyResult(post, result);
                if (result.getRescode() == 0) {
                    listener.onSecondaryCommentAdded(post, newReply(result, content, null));
                    listener.onPostAction();
                }
            }
        });
    }

    /**
     * The input dialogs hand their result to the callback they hold only when it is an
     * {@link InputCallback} itself, so they are shown with it as their own callback.
     */
    static void showInput(FragmentActivity activity, BaseDialogFragment dialog, Bundle args, InputCallback callback) {
        // Nothing is shown for a missing or finishing activity, and in that case the callback
        // never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.setArguments(args);
        dialog.setDialogCallback(callback);
        // The dialog is tagged by its class name, so the comment and reply dialogs use different
        // tags.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void putTarget(Bundle args) {
        // The scene type is always sent; the list target is sent only once the params are set.
        args.putInt(ARG_POST_TYPE, mConfig.getSceneType());
        if (mParams != null) {
            args.putInt(ARG_TID, mParams.getTid());
            args.putString(ARG_GVID, mParams.getGvid());
            args.putInt(ARG_VIDEO_TYPE, mParams.getVideoType());
        }
    }

    /**
     * Runs then only when sign-in reports success, so a refusal drops the action silently. The
     * config's source and the action label both go to PageSourceHelper to build the login source.
     */
    private void login(String action, Runnable then) {
        if (mActivity == null) {
            return;
        }
        mLoginScope.loginWithAli(mActivity, PageSourceHelper.getLoginSource(mConfig.getSource(), action), mCenter, true, res -> {
            if (res) {
                then.run();
            }
        });
    }

    private void observeResults() {
        // All five observers are tied to the config's lifecycle owner. Each is a
        // PostResultObserver, so refusals and errors are handled there, and onDone runs only for
        // rescode 0 with a listener present.
        mViewModel.getLikeResult().observe(mConfig.getLifecycleOwner(), new PostResultObserver() {
            @Override
            void onDone(@NonNull SvrPost post, PostActionListener listener) {
                // The like is stored locally before the listener hears of it.
                LikeStateProvider.saveLike(post.getPid(), 2, 0L);
                listener.onPostLiked(post);
            }
        });
        mViewModel.getDisLikeResult().observe(mConfig.getLifecycleOwner(), new PostResultObserver() {
            @Override
            void onDone(@NonNull SvrPost post, PostActionListener listener) {
                // The local like state is cleared before the listener is told.
                LikeStateProvider.cancelLike(post.getPid(), 0L);
                listener.onPostUnliked(post);
            }
        });
        mViewModel.getDeleteResult().observe(mConfig.getLifecycleOwner(), new PostResultObserver() {
            @Override
            void onDone(@NonNull SvrPost post, PostActionListener listener) {
                listener.onPostDeleted(post);
            }
        });
        mViewModel.getStickResult().observe(mConfig.getLifecycleOwner(), new PostResultObserver() {
            @Override
            void onDone(@NonNull SvrPost post, PostActionListener listener) {
                listener.onPostStuck(post);
            }
        });
        mViewModel.getCancelStickResult().observe(mConfig.getLifecycleOwner(), new PostResultObserver() {
            @Override
            void onDone(@NonNull SvrPost post, PostActionListener listener) {
                listener.onStickCancelled(post);
            }
        });
    }

    /**
     * The post the user just wrote, as the list shows it until the next load.
     */
    static SvrPost newPost(SvrSubmitPostResult result, String content) {
        // Only the pid, floor, vnjoy and fan come from the server. The author fields come from the
        // current session, and the time is the device clock at the moment the post is built.
        SvrPost post = new SvrPost();
        post.setPid(result.getPid());
        post.setFloor(result.getFloor());
        // The server's text is used when it is non-empty; otherwise the text the user typed is
        // kept.
        post.setContent(!TextUtils.isEmpty(result.getContent()) ? result.getContent() : content);
        post.setUid(currentUid());
        post.setUserNick(UserSession.getNickName());
        post.setUserAvatar(UserSession.getAvatarUrl());
        post.setUserGender(UserSession.getGender());
        post.setPostTime(System.currentTimeMillis());
        post.setVnjoy(result.getVnjoy());
        post.setFan(result.getFan());
        return post;
    }

    /**
     * The reply the user just wrote; replyTo: the reply it answers, or null for the post itself.
     */
    static SvrSecondaryCommentBrief newReply(SvrReplyCommentsResult result, String content,
                                             @Nullable SvrSecondaryCommentBrief replyTo) {
        // Built like newPost: the cid, vnjoy and fan come from the server, the content is the
        // server's when non-empty, and the rest comes from the session and the device clock.
        SvrSecondaryCommentBrief brief = new SvrSecondaryCommentBrief();
        brief.setCid(result.getCid());
        brief.setContent(!TextUtils.isEmpty(result.getContent()) ? result.getContent() : content);
        brief.setUid(currentUid());
        brief.setUserNick(UserSession.getNickName());
        brief.setUserAvatar(UserSession.getAvatarUrl());
        brief.setUserGender(UserSession.getGender());
        brief.setCommentTime(System.currentTimeMillis());
        brief.setVnjoy(result.getVnjoy());
        brief.setFan(result.getFan());
        // With replyTo set, only its uid and nick are copied into the reply target; with null, the
        // brief is left as a reply to the post.
        if (replyTo != null) {
            SvrReply reply = new SvrReply();
            reply.setUid(replyTo.getUid());
            reply.setUserNick(replyTo.getUserNick());
            brief.setReply(reply);
        }
        return brief;
    }

    /**
     * Returns the session uid as an int. A value that does not parse, such as "abc" or
     * "3000000000" (beyond int range), gives 0.
     */
    private static int currentUid() {
        try {
            return Integer.parseInt(UserSession.getUid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hands a done action on to the listener; a server refusal is told to the user.
     */
    private abstract class PostResultObserver extends ResultObserver<PostLikeResponse<SvrBaseBean>> {

        /**
         * Runs only for a success with rescode 0 while a listener is present; post is the one the
         * action was on.
         */
        abstract void onDone(@NonNull SvrPost post, PostActionListener listener);

        @Override
        public void onSuccess(@NonNull PostLikeResponse<SvrBaseBean> data) {
            // As an inner class, it reads the listener when the result arrives, so a listener set
            // after construction is still used.
            PostActionListener listener = mConfig.getPostActionListener();
            // Null data and non-zero rescodes are both reported, with operation_failed as the
            // fallback message, and onDone is skipped.
            if (data.getData() == null || data.getData().getRescode() != 0) {
                ErrorReporter.report(data.getData(), R.string.operation_failed);
            } else if (listener != null) {
                onDone(data.getPost(), listener);
            }
        }

        @Override
        public void onError(@Nullable PostLikeResponse<SvrBaseBean> data) {
            // Any failure of the request itself gets a generic retry toast, and the listener is
            // not told.
            ToastUtils2.show(R.string.try_again);
        }
    }
}
