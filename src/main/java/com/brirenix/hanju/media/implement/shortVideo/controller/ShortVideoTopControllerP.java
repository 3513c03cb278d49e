/*
 * Top bar of the portrait short-video player, with a back button and a settings button. Back taps
 * go to the listener held by the base class. Settings taps ask the callback to open the episode
 * selection panel. That button is hidden in young mode and, in multi-window mode, blocked with a
 * toast.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortVideoTopControllerP extends AbsTopController implements View.OnClickListener {

    public ShortVideoTopControllerP(Context context) {
        super(context);
    }

    public ShortVideoTopControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoTopControllerP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_short_top_controller_portrait, this);
        View settingView = findViewById(R.id.small_video_layout_settings_rl);
        settingView.setOnClickListener(this);
        if (YoungModeManager.isYoungMode()) {
            settingView.setVisibility(View.GONE);
        }
        View backView = findViewById(R.id.small_video_layout_back_rl);
        backView.setOnClickListener(this);
        // The back view is registered with the base class and is not kept always visible.
        super.setBackBtn(backView);
        super.setBackBtnAlwaysShow(false);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_video_layout_back_rl:
                // With no back listener set, the tap only reaches the analytics call.
                if (mBackClickListener != null) mBackClickListener.onClick(v);
                break;
            case R.id.small_video_layout_settings_rl:
                // The context is cast to Activity, so this view must be created with an Activity
                // context.
                if (MultiWindowUtil.isInMultiWindow((Activity) getContext())) {  // 多窗口下不支持访问设置选集等
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    break;
                }
                if (mCallback != null) {
                    //展开选集
                    Bundle bundle = new Bundle();
                    // Event -1 carries the action in "def" and the panel style "series" in
                    // extra_ctrl_style.
                    bundle.putInt("def", 1010);
                    bundle.putString("extra_ctrl_style", "series");
                    mCallback.onEvent(-1, bundle);
                }
                break;
        }
        // Reached for every tap, including a blocked settings tap and a tap with no callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
