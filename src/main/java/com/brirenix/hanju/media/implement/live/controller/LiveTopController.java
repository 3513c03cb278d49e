/*
 * Top bar for live playback that shows the title from VideoInfo and routes taps. The back area and
 * the title both finish the hosting Activity, while the dlna and settings areas send events
 * through the base class callback. The context is cast to Activity, so the view must be created
 * with an Activity context.
 */
package com.brirenix.hanju.media.implement.live.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class LiveTopController extends AbsTopController implements View.OnClickListener {
    private TextView titleText;

    public LiveTopController(Context context) {
        super(context);
    }

    public LiveTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_live_top_controller, this);

        titleText = findViewById(R.id.live_video_layout_title_tv);
        titleText.setOnClickListener(this);

        findViewById(R.id.live_video_layout_back_rl).setOnClickListener(this);

        findViewById(R.id.live_video_layout_dlna_rl).setOnClickListener(this);

        findViewById(R.id.live_video_layout_settings_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Back and title share one branch, so tapping the title also closes the screen.
            case R.id.live_video_layout_back_rl:
            case R.id.live_video_layout_title_tv:
                ((Activity)getContext()).finish();
                break;
            case R.id.live_video_layout_dlna_rl:
                if (mCallback != null) {
                    mCallback.onEvent(6, null);
                }
                break;
            case R.id.live_video_layout_settings_rl:
                if (mCallback != null) {
                    // Settings sends event 102 with a bundle whose "key" entry is "setting", so
                    // the receiver reads the request from the bundle rather than the event code
                    // alone.
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "setting");
                    mCallback.onEvent(102, bundle);
                }
                break;
        }
    }

    @Override
    public void init(VideoInfo info) {
        // Relies on titleText from initViews; a null info throws here.
        titleText.setText(info.title);
    }
}
