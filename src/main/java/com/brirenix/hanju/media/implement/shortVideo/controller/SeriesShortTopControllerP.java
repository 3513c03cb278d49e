/*
 * Portrait top bar for series short-video playback, with a back button, a cast control and a
 * settings control, all routed through onClick. Back lets HanjuSeriesActivity.backPressed decide
 * before finishing the activity. The cast control records analytics and sends event 6, and
 * settings sends event -1 with a bundle naming a definition value and the series control style.
 * The back view is handed to the base class through setBackBtn, with always-show turned off.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortTopControllerP extends AbsTopController implements View.OnClickListener {

    private View dlnaView;

    private RelativeLayout settingsLayout;

    public SeriesShortTopControllerP(Context context) {
        super(context);
    }

    public SeriesShortTopControllerP(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortTopControllerP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_top_controller_portrait, this);
        dlnaView = findViewById(R.id.small_video_layout_dlna_rl);
        settingsLayout = findViewById(R.id.small_video_layout_settings_rl);
        dlnaView.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);


        // The cast control starts hidden even though its click handler is wired above, and
        // settings is also hidden in young mode.
        dlnaView.setVisibility(View.GONE);
        if (YoungModeManager.isYoungMode()) {
            settingsLayout.setVisibility(View.GONE);
        }
        View backView =  findViewById(R.id.small_video_layout_back_rl);
        backView.setOnClickListener(this);
        super.setBackBtn(backView);
        super.setBackBtnAlwaysShow(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_video_layout_back_rl:
                // The context is cast to Activity unconditionally; a HanjuSeriesActivity first
                // gets a chance to handle back itself.
                Activity context = (Activity) getContext();
                if (context instanceof HanjuSeriesActivity) {
                    HanjuSeriesActivity activity = (HanjuSeriesActivity) context;
                    // When backPressed returns false, the activity stays open and only tracking is
                    // recorded. A true result, or any other Activity, leads to finish().
                    if (!activity.backPressed()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                context.finish();
                break;
            case R.id.small_video_layout_dlna_rl:
                EventTracker.track(getContext(), "airplay_clicked");
                EventTracker.track(getContext(), "series_top_play_airplay_click", "short_video");
                if(mCallback != null){
                    mCallback.onEvent(6, null);
                }
                break;
            case R.id.small_video_layout_settings_rl:
                // Settings sends event -1 carrying "def" = 1010 and the "series" control style,
                // and only when a callback is set.
                if(mCallback != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("def", 1010);
                    bundle.putString("extra_ctrl_style", "series");
                    mCallback.onEvent(-1, bundle);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
