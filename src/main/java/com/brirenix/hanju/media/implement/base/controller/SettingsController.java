/*
 * Settings panel with volume and brightness seek bars. Drags by the user become numbered events on
 * mCallback, and show() loads the current device volume and screen brightness into the bars before
 * they appear. init does nothing, so the panel does not depend on the video being played.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.brirenix.tv.BrightnessUtil;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingsController extends BaseController {

    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;

    public SettingsController(Context context) {
        super(context);
    }

    public SettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing here depends on the video; the bars are refreshed in show instead.
     */
    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        View.inflate(getContext(), R.layout.video_settings_layout, this);
        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = findViewById(R.id.brightness_seek_bar);
        // Only drags by the user send events, so the setProgress calls in show() do not send the
        // current volume back as an event.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCallback != null && fromUser) {
                    Bundle bundle = new Bundle();
                    // Progress is turned into a fraction; for example 40 gives 0.4 under the
                    // "volume" key.
                    bundle.putFloat("volume", progress / 100.f);
                    // volume changed by the user
                    mCallback.onEvent(8, bundle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Tracking is recorded once per drag, when the touch ends, not on every progress
                // step.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCallback != null && fromUser) {
                    // brightness below 25 is ignored
                    if(progress >= 25) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("bright", progress);
                        mCallback.onEvent(9, bundle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The fraction is scaled to the bar's range; a volume of 0.457 becomes 45 because the cast
        // truncates.
        float currentVolume = ScreenUtils2.getVolume(getContext());
        volumeSeekBar.setProgress((int) (currentVolume * 100));
        // The context is used as an Activity for the brightness read, and the value goes to the
        // bar as a whole number without the scaling used for volume.
        float currentBright = BrightnessUtil.getBrightness((Activity) getContext());
        brightnessSeekBar.setProgress((int)currentBright);
    }
}
