/*
 * State overlay for the short-video player. Like the series variant, it toggles gesture panels,
 * loading and error views by state code. It has three completion screens, chosen in
 * onStateChanged: a young-mode layout, a segment-list layout and ShortVideoCompleteView. init
 * reads the VideoInfo extras to set segmentMode and passes the owning video view's lifecycle owner
 * to the complete view, which also receives the controller callback through setCallback. Retry and
 * both replay buttons send events 10 and 11 through the callback, and both back buttons defer to
 * the Activity's back handling.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.media.implement.shortVideo.ShortVideoCompleteView;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.network.NetworkUtil;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShortVideoStateController extends AbsStateController {

    private RelativeLayout seekLayout;
    private TextView seekText;
    private ImageView seekIcon;

    private VideoLoadingView loadingView;

    private RelativeLayout brightnessLayout;
    private TextView brightnessText;

    private RelativeLayout soundLayout;
    private TextView soundText;
    private ImageView soundIcon;

    private TextView sliderText;

    private RelativeLayout errorLayout;
    private TextView retryText;

    private ShortVideoCompleteView completeView;

    private FrameLayout youngModeCompleteLayout;
    private FrameLayout youngModeBackLayout;

    private FrameLayout qxkCompleteLayout;
    private FrameLayout qxkBackLayout;

    /**
     * True when the video came with a segment list and its "extra_tran_done" flag is false. It
     * decides which completion screen state 6 shows.
     */
    private boolean segmentMode = false;

    public ShortVideoStateController(Context context) {
        super(context);
    }

    public ShortVideoStateController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoStateController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        Bundle args = videoInfo.extras;
        String[] segments = args.getStringArray("extra_qxk_segment_list");
        // Bundle.getBoolean yields false for a missing key, so a segment list with no flag turns
        // segment mode on.
        boolean tranDone = args.getBoolean("extra_tran_done");
        // For example, segments present and tranDone false give true, while a missing segment list
        // gives false whatever tranDone says.
        segmentMode = segments != null && !tranDone;

        BaseVideoView videoView = getOwnerControllerVideoView();
        if (videoView != null) {
            // completeView is assigned in initViews, so this step relies on initViews having run
            // first.
            completeView.setLifecycleOwner(videoView.getLifecycleOwner());
        }
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_state_controllor, this);
        seekLayout = findViewById(R.id.small_video_layout_seek_rl);
        seekText = findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = findViewById(R.id.small_video_layout_seek_iv);

        loadingView = findViewById(R.id.short_video_video_loading_view);

        brightnessLayout = findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = findViewById(R.id.small_video_layout_brightness_tv);

        soundLayout = findViewById(R.id.small_video_layout_sound_rl);
        soundText = findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = findViewById(R.id.small_video_layout_sound_iv);

        sliderText = findViewById(R.id.small_video_layout_slider_tv);

        errorLayout = findViewById(R.id.small_video_layout_error_rl);
        retryText = findViewById(R.id.small_video_layout_retry_tv);

        completeView = findViewById(R.id.short_video_complete_view);

        youngModeCompleteLayout = findViewById(R.id.young_mode_complete_fl);
        youngModeBackLayout = findViewById(R.id.young_mode_back_fl);

        qxkCompleteLayout = findViewById(R.id.qxk_complete_fl);
        qxkBackLayout = findViewById(R.id.qxk_back_fl);

        ActivityWindowHelper.fitStatusBar(qxkBackLayout);

        findViewById(R.id.small_video_layout_retry_iv).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(10, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The segment-mode and young-mode replay buttons behave the same way: both send event 11
        // and record the same click-count event, and both act only when a callback is set.
        findViewById(R.id.qxk_replay_ll).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(11, new Bundle());
                EventTracker.track(v.getContext(), "short_video_click_count", "短视频顶部播放倒计时重播按钮");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.young_mode_replay_ll).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(11, new Bundle());
                EventTracker.track(v.getContext(), "short_video_click_count", "短视频顶部播放倒计时重播按钮");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Both back buttons go through onBackPressed so the activity's own back logic runs, and a
        // non-Activity context ignores the tap.
        qxkBackLayout.setOnClickListener(v -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity)context).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        youngModeBackLayout.setOnClickListener(v -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity)context).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setBrightViews(String text) {
        super.setBrightViews(text);
        brightnessText.setText(text);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // The callback is forwarded as is, including null; only completeView itself is
        // null-checked.
        if (completeView != null) {
            completeView.setMCallback(callback);

        }
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        sliderText.setText(text);
    }

    @Override
    public void onVolumeText(boolean increment, String text) {
        super.onVolumeText(increment, text);
        soundIcon.setImageResource(increment
                ? R.mipmap.play_gesture_volume
                : R.mipmap.play_gesture_volume_no);
        soundText.setText(text);
    }

    @Override
    public void onSeekText(boolean increment, String text) {
        super.onSeekText(increment, text);
        seekIcon.setImageResource(increment ? R.mipmap.play_fullscreen_gesture_forward
                : R.mipmap.play_fullscreen_gesture_rewind);
        seekText.setText(text);
    }

    @Override
    public void onMessage(int state, String msg) {
        super.onMessage(state,msg);
        // Offline, only the network-error text is shown. Otherwise msg, the error-code label and
        // the numeric state are joined, so state 500 ends the text with "500".
        String text = !NetworkUtil.isNetworkAvailable()
                ? "" + getResources().getText(R.string.video_net_error)
                : msg + getResources().getText(R.string.error_code).toString() + state;
        retryText.setText(text);
    }

    @Override
    protected void onStateChanged(int state, boolean isShow) {
        // INVISIBLE rather than GONE keeps the hidden panels' layout space.
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        switch (state) {
            case 3:
                brightnessLayout.setVisibility(visibility);
                break;
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            case 6:
                // Young mode takes precedence over segment mode. Only the chosen completion screen
                // is toggled, and the others keep whatever visibility they had.
                if (YoungModeManager.isYoungMode()) {
                    youngModeCompleteLayout.setVisibility(visibility);
                } else {
                    if (segmentMode) {
                        qxkCompleteLayout.setVisibility(visibility);
                    } else {
                        // The complete view receives the visibility constant through its own
                        // setVisible, not setVisibility.
                        completeView.setVisible(visibility);
                    }
                }
                break;
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            case 2:
                soundLayout.setVisibility(visibility);
                break;
            case 0:
                loadingView.showLoading(isShow);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            default:
                break;
        }
    }
}
