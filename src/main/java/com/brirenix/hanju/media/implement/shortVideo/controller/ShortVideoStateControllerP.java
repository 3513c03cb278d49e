/*
 * Shows and hides the short-video player's overlays in response to numbered states from the base
 * controller, and turns taps on its buttons into numbered events on the shared callback. The
 * overlays are loading, error, volume, brightness, seek, slider time, center play/pause and
 * completion. initViews inflates the layout and caches every view. The other methods use those
 * fields without null checks, so initViews has to run before them. init reads the VideoInfo to
 * decide whether the previous and next buttons show and which completion layout state 6 uses.
 * setCallback gives the same callback to the embedded completion view, so both raise events
 * through one receiver.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.annotation.SuppressLint;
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

import com.brirenix.hanju.media.implement.shortVideo.ShortVideoCompleteViewP;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.stat.VideoEventTracker;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.network.NetworkUtil;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 短视频状态控制器
 */
public class ShortVideoStateControllerP extends AbsStateController implements View.OnClickListener {

    private RelativeLayout centerView;

    private ImageView lastVideoIcon;
    private ImageView pauseIcon;

    private RelativeLayout seekLayout;
    private TextView seekText;
    private ImageView seekIcon;
    private TextView sliderText;
    private VideoLoadingView loadingView;
    private RelativeLayout brightnessLayout;
    private TextView brightnessText;
    private VideoInfo videoInfo;
    /**
     * True only when the video's lastVideoFlag equals Integer.MAX_VALUE; it gates both the
     * previous button's visibility and the event its tap sends.
     */
    private boolean lastVisible = false;

    private RelativeLayout soundLayout;
    private TextView soundText;
    private ImageView soundIcon;

    private RelativeLayout errorLayout;
    private TextView replayText;

    private ImageView danmakuIcon;

    private FrameLayout youngModeCompleteLayout;
    private FrameLayout qxkCompleteLayout;



    private ShortVideoCompleteViewP completeView;

    /**
     * Set in init; outside young mode it decides whether state 6 shows the completion view or the
     * qxk completion layout.
     */
    private boolean isQxkSegment = false;

    public ShortVideoStateControllerP(Context context) {
        super(context);
    }

    public ShortVideoStateControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoStateControllerP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    protected void onStateChanged(int state, boolean visible) {
        // Hidden overlays become INVISIBLE rather than GONE, so they keep their place in the
        // layout.
        int visibility = (visible ? VISIBLE : INVISIBLE);
        switch (state) {
            case 0: // 页面loading
                // The loading view takes the boolean itself instead of a visibility constant.
                loadingView.showLoading(visible);
                break;
            case 1: // 错误提示
                errorLayout.setVisibility(visibility);
                break;
            case 2: // 音量显示
                soundLayout.setVisibility(visibility);
                break;
            case 3: // 亮度显示
                brightnessLayout.setVisibility(visibility);
                break;
            case 4: // 快进快退显示
                seekLayout.setVisibility(visibility);
                break;
            case 7: // 居中中断播放/暂停播放图标
                centerView.setVisibility(visibility);
                break;
            case 5: // 左右滑动时间显示
                sliderText.setVisibility(visibility);
                break;
            case 6: // 播放完成
                // Young mode is checked first and wins over isQxkSegment; for example, with young
                // mode off and isQxkSegment true, only qxkCompleteLayout is toggled.
                if (YoungModeManager.isYoungMode()) {
                    youngModeCompleteLayout.setVisibility(visibility);
                } else {
                    if (!isQxkSegment) {
                        completeView.setVisible(visibility);
                    } else {
                        qxkCompleteLayout.setVisibility(visibility);
                    }
                }
                break;
        }
    }


    @Override
    public void onVolumeText(boolean slider, String sliderText) {
        super.onVolumeText(slider, sliderText);
        // The slider flag picks between the normal and the muted volume icon.
        soundIcon.setImageResource(slider ? R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no);
        soundText.setText(sliderText);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Any lastVideoFlag value other than Integer.MAX_VALUE hides the previous button.
        this.lastVisible = videoInfo.lastVideoFlag == Integer.MAX_VALUE;
        // Bundle.getBoolean returns false for an absent key, so a segment list with no
        // extra_tran_done entry gives true; a missing list always gives false.
        isQxkSegment = videoInfo.extras.getStringArray("extra_qxk_segment_list") != null
                && !videoInfo.extras.getBoolean("extra_tran_done");
        lastVideoIcon.setImageResource(R.mipmap.short_video_last_video_avalible);
        // The previous button becomes GONE but the next button only INVISIBLE, so the next button
        // keeps its slot; a nextIndex of -1 hides it.
        findViewById(R.id.short_video_last_rl).setVisibility(lastVisible ? VISIBLE : GONE);
        boolean nextButtonVisible = (videoInfo.nextIndex >= 0);
        findViewById(R.id.short_video_next_rl).setVisibility(nextButtonVisible ? VISIBLE : INVISIBLE);
        // The complete view follows the owning video view's lifecycle. With no owner
        // yet, it is left without one.
        BaseVideoView videoView = getOwnerControllerVideoView();
        if (videoView != null) {
            completeView.setLifecycleOwner(videoView.getLifecycleOwner());
        }
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view, so the findViewById calls below search its own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_state_controller_new, this);
        centerView = (RelativeLayout) findViewById(R.id.short_video_center_view);
        lastVideoIcon = (ImageView) findViewById(R.id.short_video_last_iv);
        pauseIcon = (ImageView) findViewById(R.id.short_video_pause_iv);
        seekLayout = (RelativeLayout) findViewById(R.id.small_video_layout_seek_rl);
        seekText = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        sliderText = (TextView) findViewById(R.id.small_video_layout_slider_tv);
        loadingView = (VideoLoadingView) findViewById(R.id.short_video_video_loading_view);
        brightnessLayout = (RelativeLayout) findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = (TextView) findViewById(R.id.small_video_layout_brightness_tv);
        soundLayout = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        soundText = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        errorLayout = (RelativeLayout) findViewById(R.id.small_video_layout_error_rl);
        replayText = (TextView) findViewById(R.id.small_video_layout_replay_tv);
        danmakuIcon = (ImageView) findViewById(R.id.short_video_danmaku_iv);
        youngModeCompleteLayout = (FrameLayout) findViewById(R.id.young_mode_complete_fl);
        qxkCompleteLayout = (FrameLayout) findViewById(R.id.qxk_complete_fl);
        completeView = (ShortVideoCompleteViewP) findViewById(R.id.short_video_complete_view);

        // Every button sends taps to onClick; this::onClick behaves the same as passing this.
        pauseIcon.setOnClickListener(this);
        findViewById(R.id.short_video_last_rl).setOnClickListener(this);
        findViewById(R.id.short_video_next_rl).setOnClickListener(this);
        findViewById(R.id.short_video_danmaku_iv).setOnClickListener(this);
        findViewById(R.id.small_video_layout_replay_iv).setOnClickListener(this);
        findViewById(R.id.qxk_replay_ll).setOnClickListener(this);
        findViewById(R.id.qxk_back_fl).setOnClickListener(this::onClick);
        findViewById(R.id.young_mode_replay_ll).setOnClickListener(this::onClick);
        findViewById(R.id.young_mode_back_fl).setOnClickListener(this::onClick);

        // Young mode is checked only once, here, so the danmaku icon's visibility follows the mode
        // at the time the views were built.
        if (YoungModeManager.isYoungMode()) {
            danmakuIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback, the tap is still reported to the analytics helper and no event is
        // sent.
        if (mCallback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.short_video_pause_iv: //暂停/继续
                mCallback.onEvent(0, new Bundle());
                break;
            case R.id.short_video_last_rl: //上集
                // The button is GONE when lastVisible is false, and this check stops the event in
                // any case.
                if (lastVisible) {
                    mCallback.onEvent(5, new Bundle());
                    EventTracker.track(v.getContext(),
                            "short_video_click_count", "短视频顶部播放上一个");
                }
                break;
            case R.id.short_video_next_rl: // 下集
                mCallback.onEvent(4, new Bundle());
                EventTracker.track(v.getContext(),
                        "short_video_click_count", "短视频顶部播放下一个");
                break;
            case R.id.small_video_layout_replay_iv: // 重播
                mCallback.onEvent(10, new Bundle());
                break;
            case R.id.short_video_danmaku_iv: //弹幕
                // Danmaku uses the generic event -1, and the "def" value in the bundle names the
                // action.
                Bundle bundle = new Bundle();
                bundle.putInt("def", 1012);
                mCallback.onEvent(-1, bundle);
                VideoEventTracker.ClickTracker.onDanmakuClick(videoInfo);
                break;
            case R.id.young_mode_replay_ll:
            // Both completion-screen replays send event 11, which is separate from event 10 sent
            // by the error overlay's replay.
            case R.id.qxk_replay_ll: // 青少年模式、qxk播放完成后重播
                mCallback.onEvent(11, new Bundle());
                EventTracker.track(v.getContext(),
                        "short_video_click_count", "短视频顶部播放倒计时重播按钮");
                break;
            case R.id.young_mode_back_fl:
            case R.id.qxk_back_fl: { // 青少年模式、qxk返回键
                Context context = getContext();
                // Back is forwarded only when the context is an Activity; otherwise the tap does
                // nothing but the analytics call.
                if (context instanceof Activity) {
                    ((Activity)context).onBackPressed();
                }
            }
            default:
                break;
        }

        // Every path that has a callback ends here, so each handled tap is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setBrightViews(String brightText) {
        super.setBrightViews(brightText);
        brightnessText.setText(brightText);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // If this runs before initViews has set completeView, the completion view gets no
        // callback.
        if (completeView != null) {
            completeView.setMCallback(callback);
        }
    }

    @Override
    public void setCenterPlay(boolean playing) {
        super.setCenterPlay(playing);
        // While playing, the button shows the pause icon, and the other way round.
        pauseIcon.setImageResource(playing ? R.mipmap.short_video_pause : R.mipmap.short_video_play);
    }

    @Override
    public void setSliderViews(String sliderText) {
        super.setSliderViews(sliderText);
        this.sliderText.setText(sliderText);
    }

    @Override
    public void onSeekText(boolean forward, String content) {
        super.onSeekText(forward, content);
        // The direction flag picks between the forward and rewind icons.
        seekIcon.setImageResource(forward ? R.mipmap.play_portrait_gesture_forward : R.mipmap.play_portrait_gesture_rewind);
        seekText.setText(content);
    }

    @Override
    public void onMessage(int code, String message) {
        super.onMessage(code, message);
        String text = "";
        // Offline, the text is only the network error string; online it is the message, then the
        // error-code label, then the code, so code 1001 ends the text with "1001".
        if (!NetworkUtil.isNetworkAvailable()) {
            text = text + getResources().getText(R.string.video_net_error);
        } else {
            text = message + getResources().getText(R.string.error_code).toString() + code;
        }
        replayText.setText(text);
    }
}
