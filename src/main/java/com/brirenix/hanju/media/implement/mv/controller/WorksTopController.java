/*
 * Top bar for on-demand playback. It shows the title, finishes the hosting Activity when the back
 * area or the title is tapped, and sends a settings request through the base class callback. When
 * the base class resizes the bar, the same width and height go to ViewSizer for the inflated root
 * layout, so initViews must have run before any resize.
 */
package com.brirenix.hanju.media.implement.mv.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.ViewSizer;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class WorksTopController extends AbsTopController implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout rootLayout;

    public WorksTopController(Context context) {
        super(context);
    }

    public WorksTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorksTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_works_top_controller, this);

        titleText = findViewById(R.id.video_works_top_title_tv);
        rootLayout = findViewById(R.id.video_works_root);

        titleText.setOnClickListener(this);

        findViewById(R.id.video_works_top_back_rl).setOnClickListener(this);

        findViewById(R.id.video_works_top_settings_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.video_works_top_back_rl:
            // The title shares the back branch, so a tap on either closes the screen; the cast
            // needs an Activity context.
            case R.id.video_works_top_title_tv:
                ((Activity)getContext()).finish();
                break;
            case R.id.video_works_top_settings_rl:
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "setting");
                    // Event 102 carries a bundle whose "key" is "setting" for the receiver to
                    // read.
                    mCallback.onEvent(102, bundle);
                }
                break;
        }
    }

    @Override
    public void init(VideoInfo info) {
        titleText.setText(info.title);
    }


    @Override
    public void resizeTopController(int width, int height) {
        // The base class runs its own sizing first; then the root layout is scaled to the same
        // size.
        super.resizeTopController(width, height);

        ViewSizer.INSTANCE.resize(rootLayout, width, height);
    }
}
