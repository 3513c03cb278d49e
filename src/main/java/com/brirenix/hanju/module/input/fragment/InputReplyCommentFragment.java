/*
 * Hosts the reply-to-comment input dialog. Typed text goes through onSendResult to
 * VerifyPostViewModel.replyComment. The result, observed in onActivityCreated, decides whether to
 * show or refresh the slider captcha, show a toast or report an error, and then close the dialogs.
 * After the captcha is slid, onSlideUp resends the same request with the stored content, the
 * captcha id and the slide distance. onCreate must run first, because it reads the reply target
 * from the arguments and builds the view model, captcha dialog, handler and dialog center that
 * later callbacks use without null checks.
 */
package com.brirenix.hanju.module.input.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ErrorReporter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.bean.helper.CaptchaHelper;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.InputMethodDialogFragment;
import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.module.input.view.bl.CommentView;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog;
import com.bsy.hz.R;

public class InputReplyCommentFragment extends InputMethodDialogFragment implements CaptchaDialog.CaptchaDialogListener {


    private VerifyPostViewModel mViewModel;


    private int mTid;
    private String mGvid;
    private int mPostType;
    private long mPid;
    /**
     * Holds -1 when the argument is absent; any value not above zero is sent as null, so the reply
     * carries no cid.
     */
    private long mCid;
    private String mReplyUserNick;

    /**
     * Last submitted text, kept so that a captcha retry in onSlideUp can resend it without reading
     * the input view again.
     */
    private String mContent;

    private CommentView mCommentView;

    private CaptchaDialog mCaptchaDialog;

    private Handler mHandler;

    private DialogFragmentCenter mCenter;

    /***
     * 关闭滑块验证码dialog和输入法弹框
     */
    private void closeCaptchaDialogAndInput() {
        // A showing captcha dialog is first set to status 3, then it and the input close 500 ms
        // later. The delayed task checks that the activity is still alive, because it may run
        // after the host has finished.
        if (mCaptchaDialog.isShowing()) {
            mCaptchaDialog.setStatus(3);
            mHandler.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mCaptchaDialog.dismiss();
                    closeInputAndFinish();
                }
            }, 500);
        } else {
            closeInputAndFinish();
        }
    }

    @Override
    protected AbsSoftInputView createInputView(View root) {
        // mReplyUserNick is filled in onCreate, which runs before the input view is created, so
        // the hint can name the user being replied to.
        mCommentView = new CommentView(getContext());
        mCommentView.setInputType(3);
        mCommentView.setHintContent("回复 @" + mReplyUserNick);
        return mCommentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.transparent);
        //回复评论结果
        mViewModel.getReplyCommentsResult().observe(this, new ResultObserver<SvrReplyCommentsResult>() {

            @Override
            public void onSuccess(@NonNull SvrReplyCommentsResult result) {
                // The callback receives this bundle before any rescode branch runs. In the success
                // branch, addExtraToResultBundle later writes into this same object.
                Bundle bundle = new Bundle();
                bundle.putSerializable("result_arg_extra_reply", result);
                if (mDialogCallback instanceof InputCallback) {
                    ((InputCallback) mDialogCallback).onInputResult(bundle);
                }
                // The branches for 30201, 10009 and 10010 return early and skip the closing call
                // at the end, so the captcha stays up for the user; 30201 closes things itself
                // after showing the verify dialog. Every other code falls through to
                // closeCaptchaDialogAndInput.
                int rescode = result.getRescode();
                if (rescode == 30201 && getContext() != null) {
                    CaptchaHelper.showVerifyDialog(getContext(), mCenter);
                    closeCaptchaDialogAndInput();
                    return;
                } else if (rescode == 10009) {
                    //弹出验证码
                    mCaptchaDialog.setCaptcha(result.getCaptcha());
                    mCaptchaDialog.show();
                    return;
                } else if (rescode == 10010) {
                    //刷新验证码，在动画结束后刷新
                    if (mCaptchaDialog.isShowing()) {
                        mCaptchaDialog.setStatus(4);
                        mHandler.postDelayed(() -> mCaptchaDialog.refreshCaptcha(result.getCaptcha()), 500);
                    } else {
                        mCaptchaDialog.setCaptcha(result.getCaptcha());
                        mCaptchaDialog.show();
                    }
                    return;
                } else if (result.getRescode() == 10100) {
                    ToastUtils2.show(R.string.verification_code_request_too_frequently);
                } else if (rescode == 40005) {
                    // A toast appears only when the server sent a message; either way the dialogs
                    // still close below.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils2.show(result.getMessage());
                    }
                } else if (rescode == 40009) {
                    ToastUtils2.show(R.string.post_request_frequently);
                } else if (rescode == 70002 || rescode == 40103) {
                    ToastUtils2.show(R.string.not_allowed_submit);
                } else if (rescode == 40104) {
                    ToastUtils2.show(R.string.chars_beyond_limit);
                } else if (rescode == 40002) {
                    ToastUtils2.show(R.string.submit_failure);
                } else if (rescode == 10001) {
                    UserSession.handleErrorCode(rescode, getContext());
                } else if (rescode == 0) {
                    // Only success clears the typed text.
                    addExtraToResultBundle(bundle);
                    //清理输入框
                    mCommentView.clearContent();
                } else {
                    ErrorReporter.INSTANCE.report(result, R.string.submit_failure);
                }
                //关闭验证码弹框 && 关闭发布评论弹框
                closeCaptchaDialogAndInput();
            }

            @Override
            public void onError(@Nullable SvrReplyCommentsResult err) {
                // Errors leave both dialogs open for a retry. The callback gets an empty bundle,
                // which lets it tell a failed request from a result carrying
                // result_arg_extra_reply.
                if (mCaptchaDialog.isShowing()) {
                    mCaptchaDialog.setStatus(5);
                }
                ToastUtils2.show(R.string.try_again);

                if (mDialogCallback instanceof InputCallback) {
                    ((InputCallback) mDialogCallback).onInputResult(new Bundle());
                }
            }

            @Override
            public void onLoading(@Nullable SvrReplyCommentsResult err) {
                super.onLoading(err);
            }

            @Override
            public void onComplete(@Nullable SvrReplyCommentsResult result) {
                super.onComplete(result);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the captcha and the input instead
        // of carrying them into the new layout.
        closeCaptchaDialogAndInput();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTid = args.getInt("input_facade_comment_extra_reply_tid");
            mGvid = args.getString("input_facade_comment_extra_reply_gvid");
            mPostType = args.getInt("input_facade_comment_extra_reply_post_type");
            mPid = args.getLong("input_facade_comment_extra_reply_pid");
            mCid = args.getLong("input_facade_comment_extra_reply_cid", -1);
            mReplyUserNick = args.getString("input_facade_comment_extra_reply_usernick");
        }

        mViewModel = ViewModelProviders.of(this).get(VerifyPostViewModel.class);

        mCaptchaDialog = new CaptchaDialog(getContext());
        mCaptchaDialog.setListener(this);

        mHandler = new Handler();

        mCenter = new DialogFragmentCenter(getActivity());
    }

    @Override
    public void onSendResult(String content, Bundle extraData) {
        this.mContent = content;
        super.onSendResult(mContent, extraData);
        // The first attempt sends no captcha id or distance. A captcha demanded by the result
        // leads to onSlideUp, which repeats this call with them.
        mViewModel.replyComment(mPostType, mTid, mGvid, mPid, mCid > 0 ? mCid : null, mContent, null, null);
    }

    @Override
    public void onSlideUp(SvrCaptcha svrCaptcha, int distance) {
        // A null captcha gives nothing to verify against, so no request is sent.
        if (svrCaptcha == null) {
            return;
        }
        // The distance is sent as a decimal string; for example, 137 becomes "137".
        mViewModel.replyComment(mPostType, mTid, mGvid, mPid, mCid > 0 ? mCid : null, mContent, svrCaptcha.getCapId(), String.valueOf(distance));
    }
}
