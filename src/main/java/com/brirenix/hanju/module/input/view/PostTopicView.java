/*
 * Inflates a toolbar for composing a topic post, with add-picture, add-video, settings and
 * original-content controls, and forwards their clicks to a PostTopicListener set by the host. A
 * panel state machine ties the settings panel to the soft keyboard: the settings button swaps
 * between the two, and releasing a touch on either bound EditText moves the panel to PANEL_HIDE.
 * The host calls bindInputs with two EditTexts, which focuses the first and requests the keyboard,
 * and setPanelHeight to size the panel. The keyboard is hidden whenever the view leaves the
 * window.
 */
package com.brirenix.hanju.module.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PostTopicView extends LinearLayout implements View.OnClickListener {

    /**
     * PANEL_UNKNOWN is the starting state, and PANE_FOLD is the only state that hides the settings
     * panel. A touch on a field while folded first notifies the listener through
     * onPanelShowWhenFold.
     */
    public enum PanelState {
        PANEL_UNKNOWN,      // init
        PANEL_SHOW,
        PANEL_HIDE,
        PANE_FOLD           // for host, need listen
    }

    /**
     * Mirrors the image set through setSwitchOn; a tap on the switch does not flip it itself.
     */
    private boolean switchOn;
    private PostTopicListener listener;
    private LinearLayout settingPanel;
    private ImageView originalButton;
    private ImageView originalSwitch;
    private RelativeLayout addPictureLayout;
    private RelativeLayout addVideoLayout;
    private TextView beyondLimitCountView;
    private InputMethodManager inputMethodManager;
    public PanelState panelState = PanelState.PANEL_UNKNOWN;
    private EditText firstEditText;
    private EditText secondEditText;
    /**
     * Last height applied to the settings panel; it stays 0 until setPanelHeight receives a
     * different value.
     */
    private int panelHeight = 0;

    public interface PostTopicListener {
        void onAddPicture();
        void onSwitchClick(boolean on);
        void onPanelShowWhenFold();
        void onAddVideo();
    }

    public PostTopicView(Context context) {
        super(context);
        initViews();
    }

    public PostTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.post_topic_view_layout, this);

        addPictureLayout = findViewById(R.id.post_topic_add_picture_rl);
        addPictureLayout.setOnClickListener(this);

        beyondLimitCountView = findViewById(R.id.beyond_limit_count_tv);

        findViewById(R.id.setting_button).setOnClickListener(this);

        originalButton = findViewById(R.id.original_button_im);
        findViewById(R.id.original_icon).setOnClickListener(this);
        settingPanel = findViewById(R.id.setting_panel_ll);
        originalSwitch = findViewById(R.id.original_switch_im);

        originalSwitch.setOnClickListener(new ThrottledClickListener(PostTopicView.class.getName(), 1000) {
            @Override
            public void onThrottledClick(View view) {
                if (listener != null) {
                    // The listener receives the opposite of the current value. The image changes
                    // only when the host answers by calling setSwitchOn.
                    listener.onSwitchClick(!switchOn);
                }
            }
        });

        addVideoLayout = findViewById(R.id.topic_add_video_rl);
        addVideoLayout.setOnClickListener(this);
        // The add-video entry is shown only to non-VIP users, and this is decided when the view is
        // inflated.
        addVideoLayout.setVisibility(VipUtil.isVip() ? View.GONE : View.VISIBLE);

        // Starting in PANEL_UNKNOWN still leaves the settings panel visible, since only PANE_FOLD
        // hides it.
        setPanelState(PanelState.PANEL_UNKNOWN);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setPostTopicListener(PostTopicListener listener) {
        this.listener = listener;
    }

    public void setSwitchOn(boolean on) {
        switchOn = on;
        originalSwitch.setImageResource(on ? R.mipmap.original_switch_on : R.mipmap.original_switch_off);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEditTexts(EditText first, EditText second) {
        first.setFocusable(true);
        first.setFocusableInTouchMode(true);
        first.requestFocus();

        this.firstEditText = first;
        this.secondEditText = second;

        // The keyboard is requested 100 ms after focus moves to the first field. Both fields are
        // stored just before, so restoreSoftInput can find them.
        postDelayed(() -> restoreSoftInput(), 100);

        // Returning false leaves each touch to the EditText, so its normal handling still runs
        // after the panel state changes.
        second.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null && PostTopicView.this.panelState == PanelState.PANE_FOLD) {
                    listener.onPanelShowWhenFold();
                }
                PostTopicView.this.setPanelState(PanelState.PANEL_HIDE);
            }
            return false;
        });
        first.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null && PostTopicView.this.panelState == PanelState.PANE_FOLD) {
                    listener.onPanelShowWhenFold();
                }
                PostTopicView.this.setPanelState(PanelState.PANEL_HIDE);
            }
            return false;
        });
    }

    private void hideSoftInput() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void restoreSoftInput() {
        if (inputMethodManager != null) {
            if (firstEditText != null && secondEditText != null) {
                // The second field is tried only when showSoftInput reports it could not show the
                // keyboard for the first. Nothing happens until bindInputs has stored both fields.
                if (!inputMethodManager.showSoftInput(firstEditText, InputMethodManager.SHOW_FORCED)) {
                    inputMethodManager.showSoftInput(secondEditText, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    public void setPanelHeight(int panelHeight) {
        // An unchanged height returns early, so the state is not reset to PANEL_HIDE on every
        // call; for example, two calls with 720 apply the layout once.
        if (this.panelHeight == panelHeight) {
            return;
        }
        this.panelHeight = panelHeight;
        // Every new height first moves the panel to PANEL_HIDE, which keeps it visible, and then
        // resizes it.
        PostTopicView.this.setPanelState(PanelState.PANEL_HIDE);
        //设置高度
        ViewGroup.LayoutParams linearParams = settingPanel.getLayoutParams();
        linearParams.height = panelHeight;
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        settingPanel.setLayoutParams(linearParams);
        // The view itself is set to wrap its content, so its height follows the panel's new
        // height.
        ViewGroup.LayoutParams viewGroupParams = getLayoutParams();
        viewGroupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(viewGroupParams);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_topic_add_picture_rl:
                if (listener != null) {
                    listener.onAddPicture();
                }
                break;
            case R.id.topic_add_video_rl:
                if (listener != null) {
                    listener.onAddVideo();
                }
                break;
            case R.id.setting_button:
                // From PANEL_HIDE the keyboard is hidden and the panel marked shown, and from
                // PANEL_SHOW the keyboard is brought back. From PANEL_UNKNOWN or PANE_FOLD the
                // state changes only when a listener is set, after onPanelShowWhenFold has been
                // called.
                if (panelState == PanelState.PANEL_HIDE) {
                    hideSoftInput();
                    PostTopicView.this.setPanelState(PanelState.PANEL_SHOW);
                } else if (panelState == PanelState.PANEL_SHOW) {
                    restoreSoftInput();
                    PostTopicView.this.setPanelState(PanelState.PANEL_HIDE);
                }  else {
                    if (listener != null) {
                        listener.onPanelShowWhenFold();
                        PostTopicView.this.setPanelState(PanelState.PANEL_SHOW);
                    }
                }

                break;
            case R.id.original_icon:
                openOriginalStatement();
                break;
            default:
        }
        // Every click, matched by a case or not, is passed to the Sensors analytics tracker after
        // the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openOriginalStatement() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SimpleWebViewActivity.class);
        intent.putExtra("web_type", 9);
        // The page address is built at click time from the host that ApiDomain.getTocHost returns.
        intent.putExtra("web_url", ApiDomain.getTocHost() + "/api/common/hz_original_statement");
        getContext().startActivity(intent);
    }

    public boolean isPanelHidden() {
        return panelState == PanelState.PANEL_HIDE;
    }
    /**
     * Only this method changes the panel's visibility and the originalButton image. The image is
     * "on" only in PANEL_SHOW, and the panel is gone only in PANE_FOLD.
     */
    public void setPanelState(PanelState state) {
        panelState = state;
        settingPanel.setVisibility(panelState != PanelState.PANE_FOLD ? VISIBLE : GONE);
        originalButton.setImageResource(panelState == PanelState.PANEL_SHOW ? R.mipmap.original_button_on
                : R.mipmap.original_button_off);
    }

    public void bindInputs(EditText firstInput, EditText secondInput) {
        bindEditTexts(firstInput, secondInput);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the keyboard when the view is detached, since nothing else in the view closes it
        // at that point.
        hideSoftInput();
    }

    public void setAddPictureVisible(boolean visible) {
        addPictureLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBeyondLimitCountTV(String countText) {
        if (beyondLimitCountView != null) {
            beyondLimitCountView.setText(countText);
        }
    }
}
