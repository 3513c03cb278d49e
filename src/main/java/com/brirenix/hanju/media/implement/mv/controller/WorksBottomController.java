/*
 * Bottom bar for on-demand playback. It hands its SeekBar to the base class through bindSeekBar
 * and exposes setters that the player calls to show the elapsed time, the total length, and the
 * played and buffered percentages. A tap on the pause area sends event 0 through the callback,
 * visibility changes swap the play/pause icon, and size changes are passed to ViewSizer for the
 * root layout.
 */
package com.brirenix.hanju.media.implement.mv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.common.ViewSizer;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class WorksBottomController extends AbsBottomController implements View.OnClickListener {
    private ImageView pauseIcon;
    private TextView progressText;
    private TextView lengthText;
    private SeekBar progressSeekBar;
    private LinearLayout rootLayout;

    public WorksBottomController(Context context) {
        super(context);
    }

    public WorksBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorksBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);

        // rootLayout comes from initViews, so the views must be inflated before any size change
        // arrives.
        ViewSizer.INSTANCE.resize(rootLayout, w, h);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_works_bottom_controller, this);

        findViewById(R.id.video_works_bottom_pause_rl).setOnClickListener(this);

        rootLayout = findViewById(R.id.works_bottom_root);

        pauseIcon = findViewById(R.id.video_works_bottom_pause_iv);
        progressText = findViewById(R.id.video_works_bottom_progress_tv);
        lengthText = findViewById(R.id.video_works_bottom_length_tv);

        progressSeekBar = findViewById(R.id.video_works_bottom_progress_seek_bar);
        // A range of 100000 steps gives the bar fine resolution when percentages are mapped onto
        // it.
        progressSeekBar.setMax(100000);

        bindSeekBar(progressSeekBar);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A false flag shows the play icon, and true shows the pause icon.
        int imgRes = !visible ? R.mipmap.video_bottom_play : R.mipmap.video_bottom_pause;
        pauseIcon.setImageResource(imgRes);
    }

    @Override
    public void init(VideoInfo info) {
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_works_bottom_pause_rl) {
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
        }
    }

    @Override
    public void setCurrentProgress(long progressMs) {
        progressText.setText(DurationFormatter.format(progressMs));
    }

    @Override
    public void setProgress(float progressPercent) {
        // Maps a 0 to 100 percentage onto the bar's range: 37.5 percent gives 37.5 * 100000 / 100
        // = 37500.
        progressSeekBar.setProgress((int) (progressPercent * progressSeekBar.getMax() / 100.0F));
    }

    @Override
    public void setSecondProgress(int secondProgressPercent) {
        // Uses the same mapping for the buffered part, but the int multiply happens before the
        // float divide, so 50 percent gives 5000000 / 100.0 = 50000.
        progressSeekBar.setSecondaryProgress((int) (secondProgressPercent * progressSeekBar.getMax() / 100.0F));
    }


    @Override
    public void setVideoLength(long lengthMs) {
        // The length label and the progress label share DurationFormatter, so both show times in
        // the same format.
        lengthText.setText(DurationFormatter.format(lengthMs));
    }
}
