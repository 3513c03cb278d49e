/*
 * Portrait bottom control bar inflated from a layout, with a play/pause button, a seek bar with
 * buffered progress, current-time and length labels, and a full-screen button. User actions leave
 * as numbered events through the inherited mCallback. The player pushes time, progress, length and
 * playing state in through the overridden setters. Those setters use the views found in initViews,
 * so initViews must have run before any of them.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 底部控制栏
 */
public class BottomControllerP extends AbsBottomController implements View.OnClickListener {

    protected TextView currentTimeView;
    private TextView lengthView;
    protected SeekBar progressSeekBar;
    protected ImageView centerPlayIcon;

    public BottomControllerP(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_bottom_controller_portrait, this);
        centerPlayIcon = (ImageView) findViewById(R.id.small_video_layout_center_play_iv);
        // The play area uses this class as its listener; onClick tells it apart by view id.
        findViewById(R.id.small_video_layout_play_rl).setOnClickListener(this);
        progressSeekBar = (SeekBar) findViewById(R.id.small_video_layout_slider);
		// A max of 100000 gives fine seek steps; the progress setters scale percentages onto it.
		progressSeekBar.setMax(100000);
        currentTimeView = (TextView) findViewById(R.id.small_video_layout_current_progress_tv);
        lengthView = (TextView) findViewById(R.id.small_video_layout_video_length_tv);
		// The seek bar is handed to the inherited bindSeekBar only after its max is set to the
		// scale the progress setters use.
		bindSeekBar(progressSeekBar);

        findViewById(R.id.small_video_layout_full_screen_rl).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Requires an Activity context. In multi-window mode a toast is shown and no event
                // is sent, but the click is still tracked.
                if (MultiWindowUtil.isInMultiWindow((Activity) getContext())) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCallback != null) {
                    // Event 15 carries full=true in its bundle and is sent only when a callback is
                    // attached.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("full", true);
                    mCallback.onEvent(15, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the play area is registered with this listener; it sends event 0 with a null
        // bundle, and any other id is just tracked.
        if (v.getId() == R.id.small_video_layout_play_rl) {
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long ms) {
        // Both time labels go through DurationFormatter, so the current position and the total
        // length always share one format.
        currentTimeView.setText(DurationFormatter.format(ms));
    }

    @Override
    public void setProgress(float percentage) {
        // percentage runs 0–100: 50 maps to 50 * 100000 / 100 = 50000.
        progressSeekBar.setProgress((int) (percentage * progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setSecondProgress(int percentage) {
        // The buffered percentage, scaled the same way as setProgress.
        progressSeekBar.setSecondaryProgress((int) (percentage * progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setVideoLength(long length) {
        lengthView.setText(DurationFormatter.format(length));
    }

    /**
     * Nothing in this bar depends on the VideoInfo, so init leaves it unchanged.
     */
    @Override
    public void init(VideoInfo playList) {
    }

    public BottomControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(boolean playing) {
        // While playing, the button shows the pause image, and the play image otherwise.
        int centerIconResId = playing ? R.mipmap.series_top_pause_icon : R.mipmap.series_top_play_icon;
        centerPlayIcon.setImageResource(centerIconResId);
    }

    public BottomControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
