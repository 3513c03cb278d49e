/*
 * Shows a two-button question built either by create or by DialogBuilder. The constructor stores
 * the texts and actions, and onCreate applies them to the layout. A click on either button goes
 * through close, which dismisses the dialog before running that button's action. The back key or
 * an outside touch dismisses it only when cancelable, and then no action runs.
 */
package com.brirenix.hanju.tv_library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

/**
 * A two-button question: a title and a message (each hidden when empty), a cancel and a confirm
 * button (default texts when empty, the cancel button left out when its text is null). Either
 * button closes the dialog and then runs its action, if one is given.
 */
public class ConfirmDialog extends Dialog {

    private final String mTitle;
    private final String mMessage;
    private final String mCancelText;
    private final String mConfirmText;
    /**
     * Null keeps the confirm text colour set by the layout; only DialogBuilder sets it.
     */
    private final Integer mConfirmColor;
    private final Runnable mOnCancel;
    private final Runnable mOnConfirm;

    private ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText,
                          Integer confirmColor, Runnable onCancel, Runnable onConfirm, boolean cancelable) {
        super(context);
        mTitle = title;
        mMessage = message;
        mCancelText = cancelText;
        mConfirmText = confirmText;
        mConfirmColor = confirmColor;
        mOnCancel = onCancel;
        mOnConfirm = onConfirm;
        // The back key and outside touches follow the same flag.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * @param cancelable whether the back key and a touch outside close the dialog (no action runs)
     */
    public static ConfirmDialog create(Context context, String title, String message, String cancelText,
                                       String confirmText, Runnable onCancel, Runnable onConfirm, boolean cancelable) {
        // No colour is passed here, so these dialogs keep the layout's confirm text colour.
        return new ConfirmDialog(context, title, message, cancelText, confirmText, null, onCancel, onConfirm, cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);
        TextView titleView = findViewById(R.id.confirm_dialog_title);
        TextView messageView = findViewById(R.id.confirm_dialog_message);
        TextView cancelView = findViewById(R.id.confirm_dialog_cancel);
        TextView confirmView = findViewById(R.id.confirm_dialog_confirm);
        titleView.setText(mTitle);
        // Null and empty alike hide the title; the message below follows the same rule.
        titleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        messageView.setText(mMessage);
        messageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        // Null and empty differ here: null removes the cancel button, while "" shows it with the
        // default cancel string.
        if (mCancelText == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(mCancelText.isEmpty() ? getContext().getString(R.string.cancel) : mCancelText);
        }
        // For the confirm button, null and empty both fall back to the default text.
        confirmView.setText(TextUtils.isEmpty(mConfirmText) ? getContext().getString(R.string.sure) : mConfirmText);
        if (mConfirmColor != null) {
            confirmView.setTextColor(mConfirmColor);
        }
        cancelView.setOnClickListener(v -> close(mOnCancel));
        confirmView.setOnClickListener(v -> close(mOnConfirm));
    }

    /**
     * The dialog is dismissed before the action runs; a null action only dismisses.
     */
    private void close(Runnable action) {
        dismiss();
        if (action != null) {
            action.run();
        }
    }

    /**
     * Builds a dialog that is always cancelable and has no cancel action, so its cancel button
     * only closes it.
     */
    public static class DialogBuilder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * Starts as "" so a built dialog shows the cancel button with its default text unless
         * setCancelText(null) removes it.
         */
        private String mCancelText = "";
        private String mConfirmText;
        private Integer mConfirmColor;
        private Runnable mOnConfirm;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public DialogBuilder setConfirmText(String confirmText) {
            mConfirmText = confirmText;
            return this;
        }

        /**
         * The int is boxed, which makes the field non-null and overrides the layout colour.
         */
        public DialogBuilder setConfirmColor(int color) {
            mConfirmColor = color;
            return this;
        }

        public DialogBuilder setOnConfirmListener(Runnable onConfirm) {
            mOnConfirm = onConfirm;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(mContext, mTitle, mMessage, mCancelText, mConfirmText, mConfirmColor,
                    null, mOnConfirm, true);
        }
    }
}
