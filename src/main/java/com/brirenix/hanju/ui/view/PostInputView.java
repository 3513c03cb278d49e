/*
 * Shows a text-entry panel with submit and cancel buttons and reports the outcome through
 * PostInputCallback. Construction inflates the layout, looks up the views, wires the clicks, and
 * starts a SoftKeyboardHelper on the host Activity. When the keyboard hides, the panel hides too.
 * When the keyboard shows, the panel is pushed up through its bottom margin if it sits in the
 * lower half of the screen. hide() sets the panel GONE and stops the helper.
 */
package com.brirenix.hanju.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tools.other.SoftKeyboardHelper;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PostInputView extends RelativeLayout {

    private RelativeLayout cancelLayout;
    private RelativeLayout submitLayout;
    private EditText editText;
    private PostInputCallback callback;
    private SoftKeyboardHelper keyboardHelper;

    public PostInputView(Context context) {
        super(context);
        initView(context);
    }

    public PostInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public String getEditTextString() {
        return editText.getText().toString();
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setPostInputCallback(PostInputCallback callback) {
        this.callback = callback;
    }

    private void bindClickListeners() {
        // Setting a listener, even null, marks the root clickable, so taps on the panel background
        // are consumed instead of reaching views behind it.
        this.setOnClickListener(null);
        submitLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String content = editText.getText().toString();
                // Whitespace-only input is rejected with a toast; accepted text goes to onSubmit
                // untrimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils2.show(R.string.publish_content_cannot_empty);
                    // The click is tracked on both exits of this handler.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (callback != null) {
                    callback.onSubmit(content);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initView(Context context) {
        // The inflated children are attached to this view, so findViews can look them up directly.
        LayoutInflater.from(context).inflate(R.layout.layout_submit_post, this);
        findViews();
        bindClickListeners();

        // The context must be an Activity, or this cast throws ClassCastException.
        SoftKeyboardHelper keyboardHelper = SoftKeyboardHelper.create((Activity) context);
        keyboardHelper.attachEditText(editText);
        keyboardHelper.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {

            }

            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isShow) {
                if (!isShow) {
                    hide();
                } else {
                    // The panel's on-screen top decides whether it needs lifting. The margin is
                    // the keyboard height less any spare room below the panel beyond its own
                    // height. E.g. screen 2000, top 1500, height 200, keyboard 800: spare room is
                    // 500, so the margin is 800 - 300 = 500.
                    int[] locationPosition = new int[2];
                    getLocationOnScreen(locationPosition);
                    int viewY = locationPosition[1];
                    int screenHeight = MultiWindowUtil.getScreenHeight(PostInputView.this.getContext());
                    if (viewY > (screenHeight / 2)) {
                        int spareHeight = (screenHeight - viewY);
                        if (spareHeight > PostInputView.this.getHeight()) {
                            keyboardHeight = (keyboardHeight - (spareHeight - PostInputView.this.getHeight()));
                        }
                        // The cast to RelativeLayout.LayoutParams requires the parent to be a
                        // RelativeLayout.
                        LayoutParams params = (LayoutParams) PostInputView.this.getLayoutParams();
                        params.bottomMargin = keyboardHeight;
                        PostInputView.this.setLayoutParams(params);
                    }
                }
            }
        });
        keyboardHelper.start();
        this.keyboardHelper = keyboardHelper;
    }

    private void findViews() {
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rl);
        submitLayout = (RelativeLayout) findViewById(R.id.submit_rl);
        editText = (EditText) findViewById(R.id.post_et);
        TextView replyHintTv = (TextView) findViewById(R.id.reply_hint_tv);
    }

    /**
     * Nothing in this class starts the helper again, so keyboard changes stop being handled after
     * hide.
     */
    public void hide() {
        this.setVisibility(View.GONE); // Hide by GONE.
        this.keyboardHelper.stop();
    }

    public interface PostInputCallback {
        void onCancel();

        void onSubmit(String data);
    }
}
