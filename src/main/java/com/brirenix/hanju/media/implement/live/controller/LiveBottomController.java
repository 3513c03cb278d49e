/*
 * Bottom bar for live playback. A tap on the play/pause area is forwarded through the base class
 * callback as event 0, and visibility changes swap the play/pause icon. The slider is disabled at
 * setup and never updated in this class, so only the elapsed-time label follows playback.
 */
package com.brirenix.hanju.media.implement.live.controller;

import android.content.Context;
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

public class LiveBottomController extends AbsBottomController implements View.OnClickListener {
    private ImageView pauseIcon;
    private TextView currentProgressText;

    public LiveBottomController(Context context) {
        super(context);
    }

    public LiveBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_live_bottom_controller, this);

        pauseIcon = findViewById(R.id.live_video_layout_start_pause_iv);
        findViewById(R.id.live_video_layout_start_pause_rl).setOnClickListener(this);

        SeekBar fullscreenProgressSb = findViewById(R.id.live_video_layout_slider);
        // A disabled SeekBar ignores touch, so the user cannot drag through the live stream.
        fullscreenProgressSb.setEnabled(false);

        currentProgressText = findViewById(R.id.live_video_layout_current_progress_tv);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A false flag shows the play icon, and true shows the pause icon.
        int imgRes = !visible ? R.mipmap.video_bottom_play : R.mipmap.video_bottom_pause;
        pauseIcon.setImageResource(imgRes);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_video_layout_start_pause_rl) {
            // The callback may be unset; taps are dropped until it is.
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
        }
    }

    @Override
    public void init(VideoInfo info) {

    }

    @Override
    public void setCurrentProgress(long progressMs) {
        // currentProgressText is assigned in initViews, which must have run before any progress
        // update arrives.
        currentProgressText.setText(DurationFormatter.format(progressMs));
    }
}
