/*
 * A comment-entry dialog. Sending stores the text and asks VerifyPostViewModel.writeComment to
 * submit it. The submit result, observed from onActivityCreated, chooses what happens next: open
 * or refresh a slider CaptchaDialog, open a verification dialog, show a toast, report the error,
 * or on code 0 attach the result and clear the text. When the user slides the captcha, onSlideUp
 * resubmits the saved text with the captcha id and distance. onCreate must run first, because it
 * creates the ViewModel, the captcha dialog, the handler and the dialog center that the observer
 * uses.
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
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog;
import com.bsy.hz.R;

/**
 * input comment fragment
 */
public class InputCommentFragment extends InputMethodDialogFragment implements CaptchaDialog.CaptchaDialogListener {

    /**
     * Holds the last sent text so onSlideUp can resubmit the same comment after a captcha
     * challenge.
     */
    private String mContent;
    /** 刮刮卡 */
    private CaptchaDialog mCaptchaDialog;
    private Handler mHandler;
    /** 弹窗控制中心 */
    private DialogFragmentCenter mCenter;
    /** 帖子id */
    private int mTid;
    /** 节目集gvid */
    private String mGvid;
    /**
     * Read from the arguments in onCreate; a missing key leaves it at 0, and mGvid at null.
     */
    private int mPostType;
    private int mVideoType;

    private CommentView mCommentView;

    private VerifyPostViewModel mViewModel;

    @Override
    protected AbsSoftInputView createInputView(View containerView) {
        mCommentView = new CommentView(getContext());
        mCommentView.setInputType(1);
        mCommentView.setHintContent(DimenUtils.getString(R.string.write_comment_by_myself));
        return mCommentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.transparent);

        // Registered with this fragment as the lifecycle owner, so the callbacks stop when the
        // fragment's lifecycle ends.
        mViewModel.getSubmitResult().observe(this, new ResultObserver<SvrSubmitPostResult>() {
            @Override
            public void onError(@Nullable SvrSubmitPostResult svrSubmitPostResult) {
                // On error, the parent receives an empty bundle and the input stays open, because
                // no close call follows.
                if (mCaptchaDialog.isShowing()) {
                    mCaptchaDialog.setStatus(5);
                }
                ToastUtils2.show(R.string.try_again);
                if (mDialogCallback instanceof InputCallback) {
                    ((InputCallback)mDialogCallback).onInputResult(new Bundle());
                }
            }

            @Override
            public void onSuccess(@NonNull SvrSubmitPostResult submitPostResult) {
                // The parent callback receives this extra bundle for every rescode, before the
                // branching below runs.
                Bundle extra = new Bundle();
                extra.putSerializable("result_arg_extra_submit", submitPostResult);

                // 将结果返回给前面的fragment
                if (mDialogCallback instanceof InputCallback) {
                    ((InputCallback)mDialogCallback).onInputResult(extra);
                }

                // 处理发帖结果
                int rescode = submitPostResult.getRescode();
                // If the context is null, code 30201 matches no later branch; it reaches
                // ErrorReporter.report and the dialogs still close.
                if (rescode == 30201 && getContext() != null) {
                    CaptchaHelper.showVerifyDialog(getContext(), mCenter);
                    closeCaptchaDialogAndInput();
                    return;
                } else if (rescode == 10009) {
                    // Code 10009 shows the captcha and returns early, so the input stays open
                    // while the user solves it.
                    mCaptchaDialog.setCaptcha(submitPostResult.getCaptcha());
                    mCaptchaDialog.show();
                    return;
                } else if (rescode == 10010) {
                    // 打开的情况下不需要再展示一次，继续弹框提示
                    if (mCaptchaDialog.isShowing()) {
                        // If the captcha is already open, its status changes now and the new
                        // captcha replaces it 500 ms later instead of being shown a second time.
                        mCaptchaDialog.setStatus(4);
                        mHandler.postDelayed(() -> mCaptchaDialog.refreshCaptcha(submitPostResult.getCaptcha()), 500);
                    } else {
                        mCaptchaDialog.setCaptcha(submitPostResult.getCaptcha());
                        mCaptchaDialog.show();
                    }
                    return;
                } else if (submitPostResult.getRescode() == 10100) {
                    ToastUtils2.show(R.string.verification_code_request_too_frequently);
                } else if (rescode == 40009) {
                    ToastUtils2.show(R.string.post_request_frequently);
                } else if (rescode == 40005) {
                    if (!TextUtils.isEmpty(submitPostResult.getMessage())) {
                        ToastUtils2.show(submitPostResult.getMessage());
                    }
                } else if (rescode == 70002 || rescode == 40103) {
                    ToastUtils2.show(R.string.not_allowed_submit);
                } else if (rescode == 40104) {
                    ToastUtils2.show(R.string.chars_beyond_limit);
                } else if (rescode == 40002) {
                    ToastUtils2.show(R.string.submit_failure);
                } else if (rescode == 10001) {
                    UserSession.handleErrorCode(rescode, getContext());
                } else if (rescode == 0) {
                    // Only code 0 replaces mResultFromFrag with the arguments plus the submit
                    // result and clears the typed text.
                    addExtraToResultBundle(extra);
                    mCommentView.clearContent();
                } else {
                    ErrorReporter.INSTANCE.report(submitPostResult, R.string.submit_failure);
                }

                // Every branch that does not return early, toasts and code 0 included, closes the
                // captcha and the input here.
                closeCaptchaDialogAndInput();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换的时候需要收起输入框
        closeCaptchaDialogAndInput();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onActivityCreated subscribes to it.
        mViewModel = ViewModelProviders.of(this).get(VerifyPostViewModel.class);

        Bundle args = this.getArguments();
        if (args != null) {
            mTid = args.getInt("input_facade_comment_extra_reply_tid");
            mGvid = args.getString("input_facade_comment_extra_reply_gvid");
            mPostType = args.getInt("input_facade_comment_extra_reply_post_type");
            mVideoType = args.getInt("input_facade_comment_extra_reply_video_type");
        }
        // These objects are built here because the submit observer and closeCaptchaDialogAndInput
        // dereference them without a null check.
        mCaptchaDialog = new CaptchaDialog(getContext());
        mCaptchaDialog.setListener(this);
        mHandler = new Handler();
        mCenter = new DialogFragmentCenter(getActivity());
    }

    @Override
    public void onSendResult(String content, Bundle extraData) {
        // 保存备份内容
        mContent = content;
        // super records the result bundle; the first submission sends null captcha id and
        // distance.
        super.onSendResult(mContent, extraData);
        mViewModel.writeComment(mPostType, mTid, mGvid, mVideoType, mContent, null, null);
    }

    @Override
    public void onSlideUp(SvrCaptcha captcha, int distance) {
        // Without a captcha there is nothing to verify, so no resubmission is made.
        if (captcha == null) {
            return;
        }
        // Resubmits the saved mContent, not the current text in the input, and passes the slide
        // distance as a string.
        mViewModel.writeComment(mPostType, mTid, mGvid, mVideoType, mContent,
                captcha.getCapId(), String.valueOf(distance));
    }


    private void closeCaptchaDialogAndInput() {
        // 关闭刮刮卡和输入框
        if (mCaptchaDialog.isShowing()) {
            mCaptchaDialog.setStatus(3);
            mHandler.postDelayed(() -> {
                // Skips the delayed close if the activity has gone away or is finishing during the
                // 500 ms wait.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mCaptchaDialog.dismiss();
                closeInputAndFinish();
            }, 500);
        } else {
            closeInputAndFinish();
        }
    }

}
