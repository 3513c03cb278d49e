/*
 * Wraps one ProgressDialog made with a fixed message, so that it can be shown and dismissed
 * repeatedly.
 */
package com.brirenix.hanju.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message, shown while a request runs.
 */
public class ProgressDialogController {
    private final ProgressDialog mDialog;

    public ProgressDialogController(Context context, String message, boolean cancelable) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        // A single flag governs both the back key and a touch outside the dialog.
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        // Both show and dismiss check isShowing first, so a repeated call does nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
