/*
 * Inflates the fullscreen bottom bar and turns its taps into numbered events on the base class's
 * mCallback: 0 for play/pause, 4 for next, 102 with key select_video, and 15 with full set to
 * false. The base class drives the display through the overrides: the play state picks the button
 * image, times are formatted by DurationFormatter, and percentages are scaled onto the seek bar,
 * which bindSeekBar hands to the base class.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

/**
 * 全屏底部控制栏: play/pause, next episode, progress and times, the episode picker
 * ("select_video") and the way back to the top player.
 */
public class BottomController extends AbsBottomController implements View.OnClickListener {

    private ImageView pauseIcon;
    private TextView currentTimeView;
    private TextView lengthView;
    private SeekBar progressSeekBar;

    public BottomController(Context context) {
        super(context);
    }

    public BottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_bottom_controller, this);
        pauseIcon = findViewById(R.id.video_bottom_pause_iv);
        pauseIcon.setOnClickListener(this);
        findViewById(R.id.video_bottom_next_iv).setOnClickListener(this);
        findViewById(R.id.video_bottom_select_tv).setOnClickListener(this);
        findViewById(R.id.video_bottom_exit_full_iv).setOnClickListener(this);
        currentTimeView = findViewById(R.id.video_bottom_current_tv);
        lengthView = findViewById(R.id.video_bottom_length_tv);
        progressSeekBar = findViewById(R.id.video_bottom_seek_bar);
        // The seek bar runs from 0 to 100000, so a percentage keeps three decimals: 37.5% becomes
        // 37500.
        progressSeekBar.setMax(100000);
        bindSeekBar(progressSeekBar);
    }

    @Override
    public void onClick(View v) {
        // Taps made before a callback is set are dropped.
        if (mCallback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.video_bottom_pause_iv) {
            mCallback.onEvent(0, null);
        } else if (id == R.id.video_bottom_next_iv) {
            mCallback.onEvent(4, null);
        } else if (id == R.id.video_bottom_select_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("key", "select_video");
            mCallback.onEvent(102, bundle);
        } else if (id == R.id.video_bottom_exit_full_iv) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("full", false);
            mCallback.onEvent(15, bundle);
        }
    }

    @Override
    public void onVisibilityChanged(boolean playing) {
        // While playing, the button shows the pause image; otherwise it shows the play image.
        pauseIcon.setImageResource(playing ? R.mipmap.video_bottom_pause : R.mipmap.video_bottom_play);
    }

    /**
     * This bar uses nothing from VideoInfo.
     */
    @Override
    public void init(VideoInfo info) {
    }

    @Override
    public void setCurrentProgress(long ms) {
        currentTimeView.setText(DurationFormatter.format(ms));
    }

    @Override
    public void setProgress(float percentage) {
        // percentage runs from 0 to 100. For example, 42.25 × 100000 / 100 gives 42250; the int
        // cast drops any remaining fraction.
        progressSeekBar.setProgress((int) (percentage * progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setSecondProgress(int percentage) {
        // The buffered percentage is an int, so steps are whole percents: 60 becomes 60000.
        progressSeekBar.setSecondaryProgress((int) (percentage * progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setVideoLength(long length) {
        lengthView.setText(DurationFormatter.format(length));
    }
}
