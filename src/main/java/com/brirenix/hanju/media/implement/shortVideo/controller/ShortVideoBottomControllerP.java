/*
 * Portrait bottom bar for short videos. It shows the current position and total length as text
 * formatted by DurationFormatter, and it offers a full-screen button. That button asks for full
 * screen through the controller callback with event 15 and "full" set to true. In multi-window
 * mode it shows a refusal toast instead.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortVideoBottomControllerP extends AbsBottomController implements View.OnClickListener {

    private TextView progressText;
    private TextView lengthText;

    public ShortVideoBottomControllerP(Context context) {
        super(context);
    }

    public ShortVideoBottomControllerP(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoBottomControllerP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_bottom_portrait_controller, this);
        findViewById(R.id.video_cate_layout_full_screen_rl).setOnClickListener(this);
        progressText = findViewById(R.id.short_video_layout_progress_tv);
        lengthText = findViewById(R.id.short_video_layout_length_tv);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.video_cate_layout_full_screen_rl:
                // The context is cast to Activity for the multi-window check, so this controller
                // expects an Activity context.
                if (MultiWindowUtil.isInMultiWindow(((Activity) getContext()))) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                } else {
                    // With no callback set, the click does nothing beyond tracking.
                    if (mCallback != null) {
                        Bundle args = new Bundle();
                        args.putBoolean("full", true);
                        mCallback.onEvent(15, args);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long progress) {
        // Position and length go through the same formatter, so both texts read in the same form.
        String formatProgress = DurationFormatter.format(progress);
        progressText.setText(formatProgress);
    }

    @Override
    public void setVideoLength(long length) {
        lengthText.setText(DurationFormatter.format(length));
    }
}
