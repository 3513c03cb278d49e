/*
 * Overlay for the category list player that shows loading, error, completion and slider text
 * layers according to the numbered player state. Replay, share and restart buttons are reported to
 * the host as callback events 10, 7 and 11. Error messages are rewritten into the replay text, and
 * touches are consumed only on the completion screen.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;

public class CateStateController extends AbsStateController {

    private TextView sliderText;

    private RelativeLayout errorLayout;
    private TextView replayText;

    private RelativeLayout completeLayout;
    private VideoLoadingView loadingView;

    public CateStateController(Context context) {
        super(context);
    }

    public CateStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo mVideoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cate_video_state_controller, this);
        sliderText = (TextView) findViewById(R.id.cate_state_slider_tv);

        errorLayout = (RelativeLayout) findViewById(R.id.cate_state_error_rl);
        replayText = (TextView) findViewById(R.id.cate_state_replay_tv);

        completeLayout = (RelativeLayout) findViewById(R.id.cate_state_complete_rl);

        loadingView = (VideoLoadingView) findViewById(R.id.cate_video_layout_video_loading_view);

        findViewById(R.id.cate_state_replay_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onEvent(10, new Bundle());
                }
            }
        });
        findViewById(R.id.cate_state_complete_share_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onEvent(7, new Bundle());
                }
            }
        });
        findViewById(R.id.cate_state_complete_restart_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onEvent(11, new Bundle());
                }
            }
        });
    }

    @Override
    protected void onStateChanged(int state, boolean visible) {
        // Hidden layers use INVISIBLE, which keeps their space in the layout.
        int visibility = View.VISIBLE;
        if (!visible) {
            visibility = View.INVISIBLE;
        }
        switch (state) {

            // State -1 and any state without a case change nothing.
            case -1:
                break;
            case 0:
                // Loading is the one layer that takes the raw boolean instead of a visibility
                // constant.
                loadingView.setLoadingVisible(visible);
                break;
            case 1:
                this.errorLayout.setVisibility(visibility);
                break;
            case 6:
                this.completeLayout.setVisibility(visibility);
                break;
            case 5:
                this.sliderText.setVisibility(visibility);
                break;
            default:
        }
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);

        String appendStr = "";
        // When there is no network, the message and code are replaced by the network error text.
        // Otherwise the text is msg, then the error-code label, then what; for what 404 it ends in
        // "404".
        if (!NetworkUtil.isNetworkAvailable()) {
            appendStr = appendStr + getResources().getText(R.string.video_net_error);
        } else {
            appendStr = appendStr + msg + getResources().getText(R.string.error_code).toString() + what;
        }
        this.replayText.setText(appendStr);
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        // Shows the drag preview text in the slider layer that state 5 makes visible.
        sliderText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the completed state (6) all touches are consumed so they do not reach the player
        // beneath; in every other state they pass through.
        if (6 == mState) {
            return true;
        }
        return false;
    }
}
