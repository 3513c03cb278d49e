/*
 * Inflates the input layout, wires the send button and a horizontal colour list, and watches the
 * window's layout to tell when the soft keyboard opens or closes. Text leaves only through send(),
 * which needs a listener and a signed-in user; it passes the trimmed text with the adapter's
 * current colour, then clears the field and hides the keyboard. The global-layout listener is
 * added on attach and removed on detach, so keyboard reports arrive only while the view is in a
 * window.
 */
package com.brirenix.hanju.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.bsy.hz.R;

/**
 * The chat input bar: a text field, the message colours and send. Sending asks the listener to
 * sign the user in first when nobody is signed in; the keyboard's showing and hiding is told to
 * the listener too.
 */
public class ChatInputView extends LinearLayout {

    public interface InputMethodListener {
        /** The keyboard went up (visible) or down; keyboardHeight is in pixels. */
        void onChange(int keyboardHeight, boolean visible);

        void onSendContent(String content, int color);

        void onHandleLogin();
    }

    private EditText mInputEt;
    private View mSettingsView;
    private ColorPieAdapter mColorAdapter;
    private InputMethodListener mListener;
    /**
     * The last keyboard state checkKeyboard saw. The listener is told only when this flips.
     */
    private boolean mKeyboardShown;
    /**
     * Kept in a field so that onDetachedFromWindow removes the same instance onAttachedToWindow
     * added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::checkKeyboard;

    public ChatInputView(Context context) {
        super(context);
        init();
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.chat_input_view_layout, this, true);
        mInputEt = findViewById(R.id.chat_input_et);
        mSettingsView = findViewById(R.id.chat_color_rv);
        RecyclerView colorRv = findViewById(R.id.chat_color_rv);
        // The colours are laid out in one horizontal row.
        colorRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mColorAdapter = new ColorPieAdapter();
        colorRv.setAdapter(mColorAdapter);
        findViewById(R.id.chat_send_btn).setOnClickListener(v -> send());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    public void setInputMethodListener(InputMethodListener listener) {
        mListener = listener;
    }

    private void send() {
        // Without a listener a tap does nothing, not even the sign-in prompt.
        if (mListener == null) {
            return;
        }
        if (!UserSession.isLogin()) {
            // The typed text stays in the field when sign-in is asked for, so it can still be sent
            // afterwards.
            hideKeyboard();
            mListener.onHandleLogin();
            return;
        }
        String content = mInputEt.getText().toString().trim();
        // Text that is empty or whitespace only is ignored, and the keyboard stays up.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mListener.onSendContent(content, mColorAdapter.getCurrentColor());
        mInputEt.setText("");
        hideKeyboard();
    }

    public void showKeyboard() {
        // Focus comes first so the input method has the field as its target.
        mInputEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInputEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
        }
    }

    public boolean isKeyboardShown() {
        return mKeyboardShown;
    }

    /**
     * Whether the bar is on screen for typing.
     */
    public boolean isInputShowing() {
        // The bar being visible is not enough; the keyboard must also be up.
        return getVisibility() == VISIBLE && mKeyboardShown;
    }

    public void setLandscape(boolean landscape) {
        mColorAdapter.setPortrait(!landscape);
        // The adapter only redraws after this call, so the portrait flag takes effect at once.
        mColorAdapter.notifyDataSetChanged();
    }

    public void setSettingsVisible(boolean visible) {
        mSettingsView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The keyboard counts as up when it covers more than a quarter of the screen.
     */
    private void checkKeyboard() {
        View root = getRootView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Pixels of the root view below the visible frame, which the keyboard takes up.
        int covered = root.getHeight() - visible.bottom;
        // For example, with a root height of 2000 and a visible bottom of 1200, covered is 800,
        // which is more than 500; the listener gets onChange(800, true). When the keyboard closes
        // it gets onChange(0, false).
        boolean shown = covered > root.getHeight() / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onChange(shown ? covered : 0, shown);
            }
        }
    }
}
