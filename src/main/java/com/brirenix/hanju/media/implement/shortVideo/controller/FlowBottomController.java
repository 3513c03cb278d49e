/*
 * Bottom bar for the feed player, with separate current-time and duration labels, a seek bar and a
 * full-screen button. Unlike the category bar it has no play/pause button. Seek positions use a
 * 0–100000 scale, percentages are multiplied by 1000, and the full-screen click is reported as
 * callback event 15.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class FlowBottomController extends AbsBottomController {

    private TextView progressText;
    private TextView durationText;
    private SeekBar progressSeekBar;

    private String currentTimeString = "00:00";
    private  String durationString = "00:00";
    public FlowBottomController(Context context) {
        super(context);
    }

    public FlowBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo mVideoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_flow_bottom_controller, this);

        this.progressText = (TextView) findViewById(R.id.video_flow_layout_progress_tv);
        this.durationText = (TextView) findViewById(R.id.video_flow_layout_duration_tv);

        this.progressSeekBar = (SeekBar) findViewById(R.id.video_flow_layout_sb);
        // The 100000 max gives a finer seek step than 100.
        this.progressSeekBar.setMax(100000);

        bindSeekBar(this.progressSeekBar);

        //全屏竖屏控制
        findViewById(R.id.video_flow_layout_full_screen_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分屏模式
                if (MultiWindowUtil.isInMultiWindow((Activity) getContext())) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    return;
                }

                if (null != mCallback) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("full", true);
                    // Same full-screen request as the category bar: event 15 with "full" set to
                    // true.
                    mCallback.onEvent(15, bundle);
                }
            }
        });
    }

    @Override
    public void setCurrentProgress(long currentPosition) {
        this.currentTimeString = DurationFormatter.format(currentPosition);
        // Each label shows only its own value, unlike the combined label in the category bar.
        this.progressText.setText(this.currentTimeString);
    }

    @Override
    public void setProgress(float percentage) {
        // Example: 50 percent maps to 50000 on the bar.
        this.progressSeekBar.setProgress((int) (((float) this.progressSeekBar.getMax()) * percentage / 100.0f));
    }

    @Override
    public void setSecondProgress(int percentage) {
        // The int percentage times 100000 / 100f means a buffered value of 75 gives 75000.
        this.progressSeekBar.setSecondaryProgress((int) (percentage * this.progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setVideoLength(long videoLength) {
        this.durationString = DurationFormatter.format(videoLength);
        this.durationText.setText(this.durationString);
    }
}
