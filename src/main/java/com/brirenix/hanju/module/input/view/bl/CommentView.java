/*
 * Builds a comment entry bar from an inflated layout with a text field and a send button. After
 * each edit it updates the send button's label, color and enabled state from the trimmed text.
 * Tapping the field focuses it and asks the input method to show the keyboard. Tapping send checks
 * the optional 500-character limit again and passes the raw text to the result callback. Every
 * constructor calls initViews, so all view fields are set before any other method runs, and
 * setInputType decides whether the limit applies.
 */
package com.brirenix.hanju.module.input.view.bl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentView extends AbsSoftInputView implements View.OnClickListener, TextWatcher {

    private TextView sendTextView;

    private RelativeLayout sendLayout;

    private EditText contentEditText;

    private InputMethodManager inputMethodManager;

    /**
     * Stays -1 until setInputType is called; only the values 1 and 3 turn on the 500-character
     * limit, and any other value leaves the length unbounded.
     */
    private int inputType = -1;

    private void setupContentEditText() {
        // 手动控制焦点获取时机。
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);

        // Returning false lets the EditText still handle the touch itself, so cursor placement
        // keeps working while the keyboard is requested on finger lift.
        contentEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showSoftInput();
            }
            return false;
        });
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_view_layout2, this);

        sendTextView = findViewById(R.id.comment_view_send_tv);
        sendLayout = findViewById(R.id.comment_view_send_rl);
        // Starts disabled because the field is empty; afterTextChanged enables it once there is
        // non-blank text.
        sendLayout.setEnabled(false);

        contentEditText = findViewById(R.id.comment_view_content_et);
        contentEditText.addTextChangedListener(this);

        setupContentEditText();

        findViewById(R.id.comment_view_send_rl).setOnClickListener(this);

        // Cached once here; showSoftInput and hideSoftInput rely on it being set.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // Length is measured after trimming, so a field holding only spaces counts as empty.
        // Example: 503 trimmed characters with inputType 1 give overLen 3, so the label shows -3
        // and send is disabled; with inputType 2 the same text just enables send.
        int currentLen = s.toString().trim().length();
        int overLen = currentLen - 500;

        if ((inputType == 1 || inputType == 3) && overLen > 0) {
            // 超过500字，限制不让点发送
            sendTextView.setText("-" + overLen);
            sendLayout.setEnabled(false);
            sendTextView.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
        } else {
            sendTextView.setText(DimenUtils.getString(R.string.send));
            if (currentLen > 0) {
                sendLayout.setEnabled(true);
                sendTextView.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            } else {
                sendLayout.setEnabled(false);
                sendTextView.setTextColor(ColorUtils2.getColor(R.color.title3_color_989898_dark_999999));
            }
        }
    }

    @Override
    public void showSoftInput() {
        // Focus is taken before the request because the input method shows the keyboard for the
        // view that has focus.
        contentEditText.requestFocus();
        inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideSoftInput() {
        // Uses the field's window token, so the call only takes effect while the view is attached
        // to a window.
        inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0, null);
    }

    public void clearContent(){
        contentEditText.setText("");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.comment_view_send_rl) {
            String content = contentEditText.getText().toString();
            // Repeats the trimmed-length rule from afterTextChanged. When it fails, a toast is
            // shown and the callback is skipped, but the click is still tracked before returning.
            if ((inputType == 1 || inputType == 3)
                    && content.trim().length() - 500 > 0) {
                ToastUtils2.show(R.string.post_content_beyond_limit);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            
            if (resultCallback != null) {
                // The untrimmed text is passed on, with no extras bundle.
                resultCallback.onSendResult(content, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the field's focus whenever the view leaves its window, so a later showSoftInput
        // starts from an unfocused field.
        contentEditText.clearFocus();
    }

    /**
     * Always reports the touch as consumed, so touches on the bar's background are not passed up
     * to the parent's touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public CommentView(Context context) {
        super(context);
        initViews();
    }
    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setInputType(int inputType) { this.inputType = inputType; }

    public void setHintContent(String hintContent){
        // A null or empty hint is ignored, and the current hint stays in place.
        if (!TextUtils.isEmpty(hintContent)) {
            contentEditText.setHint(hintContent);
        }
    }
}
