/*
 * Portrait top bar for the video player: it inflates a layout with back, dlna and settings
 * buttons, sends their clicks onward, and adjusts when they are visible. init reads the
 * extra_video_pieces flag from the VideoInfo extras, and hide later checks it to decide whether to
 * also hide the dlna button. hideInDLNA shows or hides the dlna and settings buttons together,
 * then young mode removes settings. The dlna and settings clicks go to the shared mCallback as
 * numbered events, while back first lets the hosting series activity handle it. dlnaLayout and
 * settingsLayout are only set in initViews, so hide and hideInDLNA depend on it having run first.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopControllerP extends AbsTopController implements View.OnClickListener {

    private View dlnaLayout;
    private RelativeLayout settingsLayout;

    /**
     * Set only by init, when the extras carry extra_video_pieces as true; nothing here resets it
     * to false.
     */
    private boolean extraVideoPieces;
    /**
     * Mirrors the last value passed to hideInDLNA.
     */
    private boolean inDlna;

    public TopControllerP(Context context) {
        super(context);
    }

    public TopControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopControllerP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void hide() {
        super.hide();
        // After the superclass hides the bar, the dlna button is also made invisible, but only for
        // videos flagged with extra_video_pieces.
        if (extraVideoPieces) {
            dlnaLayout.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void hideInDLNA(boolean hide) {
        super.hideInDLNA(hide);
        inDlna = hide;

        // Both buttons change together: true makes them INVISIBLE, which keeps their layout space,
        // and false makes them visible again.
        if (inDlna) {
            dlnaLayout.setVisibility(INVISIBLE);
            settingsLayout.setVisibility(INVISIBLE);
        } else {
            dlnaLayout.setVisibility(VISIBLE);
            settingsLayout.setVisibility(VISIBLE);
        }

        // Young mode is checked last, so it overrides the branch above: settings becomes GONE and
        // takes no space, even when hide is false.
        if (YoungModeManager.isYoungMode()){
            settingsLayout.setVisibility(GONE);
        }
    }


    @Override
    public void init(VideoInfo videoInfo) {
        // extras is dereferenced directly, so it must be non-null; a missing key reads as false
        // and leaves the flag unchanged.
        Bundle ext = videoInfo.extras;
        if (ext.getBoolean("extra_video_pieces", false)) {
            extraVideoPieces = true;
        }
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view and attached to it, so the findViewById calls
        // below search that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.video_top_controller_portrait, this);

        dlnaLayout = findViewById(R.id.small_video_layout_dlna_rl);
        dlnaLayout.setOnClickListener(this);
        
        settingsLayout = findViewById(R.id.small_video_layout_settings_rl);
        settingsLayout.setOnClickListener(this);

        View backBtn = findViewById(R.id.small_video_layout_back_rl);
        backBtn.setOnClickListener(this);
        super.setBackBtn(backBtn);
        super.setBackBtnAlwaysShow(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_video_layout_back_rl:
                // The context is cast to Activity, so this controller must be created with an
                // Activity context.
                Activity activity = (Activity) getContext();
                if (activity instanceof HanjuSeriesActivity) {
                    HanjuSeriesActivity seriesActivity = (HanjuSeriesActivity) activity;
                    // If backPressed returns false, the series activity keeps the press: the click
                    // is tracked and the method returns without finishing. If it returns true, the
                    // code goes on to finish.
                    boolean backResult = seriesActivity.backPressed();
                    if (!backResult) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    seriesActivity.finish();
                } else {
                    activity.finish();
                }
                break;
            case R.id.small_video_layout_dlna_rl:
                EventTracker.track(getContext(), "airplay_clicked");
                EventTracker.track(getContext(), "series_top_play_airplay_click", "series");
                if (null != mCallback) {
                    // Event 6 is sent with no payload, and only when a callback is attached; the
                    // two tracking calls above run either way.
                    mCallback.onEvent(6, null);
                }
                break;
            case R.id.small_video_layout_settings_rl:
                // In multi-window mode a toast is shown and no settings event is sent, but the
                // click is still tracked below.
                if (MultiWindowUtil.isInMultiWindow((Activity) getContext())) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    break;
                }

                if (null != mCallback) {
                    // The settings request is sent as the generic event -1, identified by def 1010
                    // in its bundle.
                    Bundle bundle = new Bundle();
                    bundle.putInt("def", 1010);
                    mCallback.onEvent(-1, bundle);
                }
                break;
        }
        
        // Every branch reaches this line except the early return in the back case, which tracks
        // the click on its own.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
