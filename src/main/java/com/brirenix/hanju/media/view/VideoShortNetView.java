/*
 * Inflates an overlay showing a video length and a continue button, and reports taps and
 * orientation changes to a NetViewListener. Every constructor ends in the three-argument one, so
 * the layout is inflated once. The root takes clicks itself, so taps on it are tracked and do not
 * reach views beneath.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoShortNetView extends RelativeLayout {

    private TextView timeText;
    private TextView continueText;
    private NetViewListener listener;

    public VideoShortNetView(Context context) {
        this(context, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            // Any orientation other than portrait, including landscape, is reported as false.
            boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            listener.onOrientationChanged(isPortrait);
        }
    }

    public void setListener(NetViewListener listener) {
        this.listener = listener;
    }

    public void setVideoLength(long second) {
        // A zero or negative length hides the label; a positive value is shown after a fixed
        // Chinese prefix, formatted from the seconds cast to int.
        if (second > 0) {
            String str = "视频时长" + NumberFormatter.formatDuration((int) second);
            timeText.setText(str);
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
    }

    public VideoShortNetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_short_net_view_layout, this);
        timeText = findViewById(R.id.short_video_time_tv);
        continueText = findViewById(R.id.continue_play_tv);
        continueText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinueClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Setting a click listener makes the root clickable, so it consumes taps instead of
        // passing them to views behind it.
        setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
    }

    public VideoShortNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public interface NetViewListener {
        void onOrientationChanged(boolean isPortrait);
        void onContinueClick();
    }
}
