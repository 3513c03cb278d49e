/*
 * Opens the soft keyboard for an edit text and turns KeyboardUtil's height reports into shown,
 * hidden and changed callbacks. A caller creates it, attaches the edit text and listener, then
 * calls start. It calls stop to unregister the layout listener, which it holds between the two
 * calls.
 */
package com.brirenix.hanju.tools.other;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brirenix.hanju.tools.KeyboardUtil;

/**
 * Shows the keyboard for an edit text and reports when it opens, closes or changes height,
 * until stop().
 */
public class SoftKeyboardHelper {

    public interface SoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        void onKeyboardChanged(int keyboardHeight, boolean isShow);
    }

    private final Activity mActivity;
    private EditText mEditText;
    private SoftKeyboardListener mListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private SoftKeyboardHelper(Activity activity) {
        mActivity = activity;
    }

    public static SoftKeyboardHelper create(Activity activity) {
        return new SoftKeyboardHelper(activity);
    }

    public void attachEditText(EditText editText) {
        mEditText = editText;
    }

    public void setListener(SoftKeyboardListener listener) {
        mListener = listener;
    }

    public void start() {
        // Guarded so that repeated start calls register one layout listener only; the focus and
        // keyboard request below still run each time.
        if (mLayoutListener == null) {
            mLayoutListener = KeyboardUtil.observeSoftKeyboard(mActivity, (height, visible) -> {
                // The listener is read on every report, so one set after start is still used, and
                // a null listener drops the report.
                if (mListener == null) {
                    return;
                }
                // This runs on every height change, not only when visibility flips: a keyboard
                // going from 800 to 900 px calls onKeyboardShown again.
                if (visible) {
                    mListener.onKeyboardShown();
                } else {
                    mListener.onKeyboardHidden();
                }
                mListener.onKeyboardChanged(height, visible);
            });
        }
        if (mEditText != null) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a request that was not made explicitly by the
            // user.
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void stop() {
        // removeObserver ignores a null listener, so stop before start is harmless; clearing the
        // field lets a later start register again.
        KeyboardUtil.removeObserver(mActivity, mLayoutListener);
        mLayoutListener = null;
    }
}
