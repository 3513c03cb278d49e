/*
 * Menu where the shot button starts the screenshot flow. initViews inflates the menu layout and
 * gives the shot button a listener. That listener sends event 102 keyed video_screenshot through
 * mCallback, which is the same key the screenshot overlay sends with event 103 when it closes, and
 * then records the click. init ignores the video info.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 视频截图/录屏选择界面
 */
public class VideoScreenshotMenuController extends BaseController {

    private ImageView shotButton;

    public VideoScreenshotMenuController(@NonNull Context context) {
        super(context);
    }

    public VideoScreenshotMenuController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScreenshotMenuController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_screenshot_menu_layout, this);
        shotButton = (ImageView) findViewById(R.id.video_screenshot_menu_layout_shot_iv);
        ImageView recordButton = (ImageView) findViewById(R.id.video_screenshot_menu_layout_record_iv);
        shotButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("key", "video_screenshot");
            // mCallback is used without a null check, so a callback must be attached before the
            // button can be tapped.
            mCallback.onEvent(102, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

}
