/*
 * Overlay for a flow-style video player that shows loading, error, seek, slider, completion and
 * pause/play views over the video, and turns taps on them into numeric events on the shared
 * mCallback. The base controller drives it by calling onStateChanged with a state code and a
 * visible flag. It feeds text in through setSliderViews, onMessage and onSeekText. Every method
 * after initViews relies on the view fields that initViews fills in. Each click goes to the
 * callback when one is set, and then to the auto-track helper in every case.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FlowStateController extends AbsStateController {

    private RelativeLayout errorLayout;
    private TextView replayText;
    private RelativeLayout completeLayout;
    private VideoLoadingView loadingView;
    private ImageView pauseIcon;
    private TextView sliderText;
    private RelativeLayout seekLayout;
    private ImageView seekIcon;
    private TextView seekText;

    public FlowStateController(Context context) {
        super(context);
    }

    /**
     * Ignores the VideoInfo; this overlay gets all its content from the state and text methods
     * below.
     */
    @Override
    public void init(VideoInfo info) {

    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the findViewById calls below search this controller's
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.flow_video_state_controller, this);
        sliderText = findViewById(R.id.flow_state_slider_tv);
        errorLayout = findViewById(R.id.flow_state_error_rl);
        replayText = findViewById(R.id.flow_state_replay_tv);
        completeLayout = findViewById(R.id.flow_state_complete_rl);
        loadingView = findViewById(R.id.flow_video_layout_video_loading_view);
        pauseIcon = findViewById(R.id.flow_state_pause_iv);
        seekLayout = findViewById(R.id.flow_video_seek_rl);
        seekIcon = findViewById(R.id.flow_video_seek_iv);
        seekText = findViewById(R.id.flow_video_seek_tv);

        // The replay button sends event code 10 with an empty Bundle; when no callback is
        // attached, the tap is only tracked.
        findViewById(R.id.flow_state_replay_iv).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(10, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The two completion-layout buttons follow the same pattern, with codes 7 and 11.
        findViewById(R.id.flow_state_complete_share_iv).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(7, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.flow_state_complete_restart_iv).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(11, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The pause icon sends code 0 with a null Bundle rather than an empty one, so the receiver
        // must not assume a Bundle is present.
        pauseIcon.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Consumes touch events only while the completion state (6) is shown.
     *
     * @param event The motion event.
     * @return True if the state is end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mState == 6;
    }

    @Override
    public void setCenterPlay(boolean centerPlay) {
        super.setCenterPlay(centerPlay);
        // The base class is updated first; then the icon that sends event 0 switches between the
        // pause and play images.
        int res = centerPlay ? R.mipmap.video_flow_pause_icon : R.mipmap.video_flow_play_icon;
        pauseIcon.setImageResource(res);
    }

    @Override
    public void setSliderViews(String sliderText) {
        super.setSliderViews(sliderText);
        // this.sliderText is the TextView field, while the bare name is the String parameter that
        // shadows it.
        this.sliderText.setText(sliderText);
    }

    public FlowStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(int what, boolean visible) {
        // Hidden views become INVISIBLE rather than GONE, so they keep their place in the layout.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Codes 2, 3 and any unlisted code do nothing, and -1 is listed only to do nothing. State
        // 0 goes through the loading view's own method instead of a plain visibility change.
        switch (what) {
            case -1:
                break;
            case 0:
                loadingView.showLoading(visible);
                break;
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case 6:
                completeLayout.setVisibility(visibility);
                break;
            case 7:
                pauseIcon.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);
        String str = "";
        // Offline, the text is only the network-error string, and msg and what are dropped.
        // Online, it is msg, then the error-code label, then the number; for example, msg
        // "Timeout" with what 502 gives "Timeout", the label, then "502".
        if (!NetworkUtil.isNetworkAvailable()) {
            str += getResources().getText(R.string.video_net_error);
        } else {
            str = msg + getResources().getText(R.string.error_code).toString() +
                    what;
        }


        replayText.setText(str);
    }

    @Override
    public void onSeekText(boolean forward, String msg) {
        super.onSeekText(forward, msg);
        // True selects the forward-gesture image and false the rewind image, with msg shown
        // unchanged beside it.
        int res = forward ? R.mipmap.play_portrait_gesture_forward : R.mipmap.play_portrait_gesture_rewind;
        seekIcon.setImageResource(res);
        seekText.setText(msg);
    }
}
