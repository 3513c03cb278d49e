/*
 * A danmaku input dialog built on the shared soft-input base with a CommentView. Each send records
 * the result through the base class, clears the text and closes the dialog at once, with no server
 * call here. A configuration change also closes the dialog.
 */
package com.brirenix.hanju.module.input.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirenix.hanju.module.input.InputMethodDialogFragment;
import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.module.input.view.bl.CommentView;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

public class InputDanmakuPFragment extends InputMethodDialogFragment {

    private CommentView mCommentView;

    @Override
    protected AbsSoftInputView createInputView(View containerView) {
        mCommentView = new CommentView(getContext());
        mCommentView.setHintContent(DimenUtils.getString(R.string.ready_to_send_danmaku));
        return mCommentView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes on every configuration change, without keeping the typed text.
        closeInputAndFinish();
    }

    @Override
    public void onSendResult(String content, Bundle extraData) {
        // The base class records the text before it is cleared, so clearing the view does not
        // empty the result.
        super.onSendResult(content, extraData);
        mCommentView.clearContent();
        closeInputAndFinish();
    }
}
