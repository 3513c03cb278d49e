package com.brirenix.hanju.module.input;

import android.os.Bundle;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Dialog callback of an input dialog ({@link InputMethodDialogFragment}): when the dialog reports
 * a result, the text and cancel flag it keeps in its arguments are handed on with the result
 * bundle.
 */
public abstract class InputCallback extends BaseDialogFragment.DialogCallbackAdapter {
    private BaseDialogFragment mDialog;

    @Override
    public void onShown(BaseDialogFragment dialogFragment) {
        super.onShown(dialogFragment);
        // The dialog is held only between onShown and onDismissed. A result outside that window
        // gets empty text, no cancel and request code 0.
        mDialog = dialogFragment;
    }

    @Override
    public void onDismissed(BaseDialogFragment dialogFragment) {
        super.onDismissed(dialogFragment);
        mDialog = null;
    }

    public void onInputResult(Bundle extra) {
        Bundle args = mDialog != null ? mDialog.getArguments() : null;
        String content = args != null ? args.getString("result_arg_text", "") : "";
        boolean cancelled = args != null && args.getBoolean("result_arg_cancel", false);
        int what = mDialog != null ? mDialog.getTargetRequestCode() : 0;
        // extra is never passed on as null. A missing bundle becomes an empty one.
        onSendResult(what, content, cancelled, extra != null ? extra : new Bundle());
    }

    /**
     * The input was sent (or cancelled): what = the dialog's request code, content = the text.
     */
    public void onSendResult(int what, String content, boolean cancelled, Bundle extra) {
    }
}
