/*
 * Portrait bottom bar for a series player with a play/pause area, a seek bar with time labels and
 * a full-screen button. Taps go to mCallback as numeric events, and the seek bar is registered
 * with the base class through bindSeekBar. The base class pushes progress, buffer and duration
 * values in through the setter methods. Progress arrives as a percentage and is scaled onto a seek
 * bar whose maximum is 100000, so one percent spans 1000 steps.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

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
 * @说明：UI竖屏下底部控制器
 */
public class SeriesShortBottomControllerP extends AbsBottomController implements View.OnClickListener {

    protected ImageView centerPlayIcon;
    protected SeekBar seekBar;
    protected TextView currentProgressText;
    private TextView lengthText;

    public SeriesShortBottomControllerP(Context context) {
        super(context);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_bottom_controller_portrait, this);
        centerPlayIcon = (ImageView) findViewById(R.id.small_video_layout_center_play_iv);
        findViewById(R.id.small_video_layout_play_rl).setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.small_video_layout_slider);
        // A large max lets fractional percentages map to distinct positions; for example, 0.5%
        // becomes 500.
        seekBar.setMax(100000);
        currentProgressText = (TextView) findViewById(R.id.small_video_layout_current_progress_tv);
        lengthText = (TextView) findViewById(R.id.small_video_layout_video_length_tv);
        bindSeekBar(seekBar);
        findViewById(R.id.small_video_layout_full_screen_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In multi-window mode, full screen is refused with a toast, and the click is
                // still tracked before returning.
                if(MultiWindowUtil.isInMultiWindow((Activity) getContext())){
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    // Event 15 carries full=true in its Bundle.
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
        // Only the play area is registered to this listener; any other id falls through to
        // tracking alone.
        switch (v.getId()) {
            case R.id.small_video_layout_play_rl:
                if (mCallback != null) {
                    mCallback.onEvent(0, null);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long progress) {
        // Uses the same formatter as setVideoLength, so the elapsed and total labels match in
        // style.
        String timeStr = DurationFormatter.format(progress);
        currentProgressText.setText(timeStr);
    }

    @Override
    public void setProgress(float progress) {
        // progress is a percentage done in float math and then cast; for example, 37.5 gives 37.5
        // * 100000 / 100 = 37500.
        seekBar.setProgress((int) (progress * seekBar.getMax() / 100));
    }

    @Override
    public void setSecondProgress(int progress) {
        // The buffered amount is an integer percentage divided by a float; for example, 40 gives
        // 40 * 100000 / 100.0 = 40000.
        seekBar.setSecondaryProgress((int) (progress * seekBar.getMax() / 100.0F));
    }

    @Override
    public void setVideoLength(long length) {
        String timeStr = DurationFormatter.format(length);
        lengthText.setText(timeStr);
    }


    public SeriesShortBottomControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When visible is true, the center icon shows the pause image; when false, it shows the
        // play image.
        int res = visible ? R.mipmap.series_top_pause_icon : R.mipmap.series_top_play_icon;
        centerPlayIcon.setImageResource(res);
    }

    public SeriesShortBottomControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
