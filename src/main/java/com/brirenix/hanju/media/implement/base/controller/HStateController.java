/*
 * Overlays the player with state feedback: gesture panels for seek, volume, brightness and a
 * slider, a loading view with speed or episode text, an error panel with report, retry/login and
 * back actions, and an end-of-playback view. The base controller drives it: onStateChanged toggles
 * one panel per state code, while the onSeekText, onVolumeText, setBrightViews, setSliderViews,
 * onSpeedText and onMessage hooks fill those panels with text. init caches the VideoInfo, the
 * episode unit, the end tip and the login-retry flag, which the click handlers and onMessage read
 * later. Several paths cast the context to Activity and finish it, so the view must live in an
 * Activity.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.app.AppSchemeHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.view.VideoCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model.provider.ReportManager;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.media.BlueSpan;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;

public class HStateController extends AbsStateController {

    private TextView seekText;
    private ImageView seekIcon;
    private TextView soundText;
    private ImageView soundIcon;

    private RelativeLayout seekLayout;
    private RelativeLayout soundLayout;

    private VideoLoadingView loadingView;

    private RelativeLayout errorLayout;
    private TextView replayText;

    private TextView errorCommitText;
    private TextView errorLoginText;
    /**
     * True only when the video extras ask for a login retry and the user is either not logged in
     * or has no bound phone; it turns the error button into a login or bind action.
     */
    private boolean needLoginRetry = false;

    private RelativeLayout brightnessLayout;
    private TextView brightnessText;

    private TextView sliderText;

    private VideoCompleteView completeView;
    /**
     * Clickable end-of-series tip passed to the complete view; it stays null unless nextIndex is
     * -1 and a series title exists.
     */
    private Spannable tipText;

    /**
     * Episode counter suffix, chosen from two string resources by MediaUtils.isVarietyShow and
     * refreshed on each progress callback.
     */
    private String episodeUnit;
    private int playingNumber;
    /**
     * Last error code from onMessage, kept as text so the report button can send it.
     */
    private String errorCode;

    private VideoInfo videoInfo;
    private String seriesTitle;
    private int seriesIndex;

    public HStateController(Context context) {
        super(context);
    }

    public HStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // An empty sid returns before anything is cached, so fields from an earlier init keep
        // their values.
        if (StringUtils.isEmpty(videoInfo.sid)) {
            return;
        }
        this.videoInfo = videoInfo;
        int unitRes = R.string.video_unit;
        if (MediaUtils.isVarietyShow(videoInfo.sid, videoInfo.seriesIndex)) {
            unitRes = R.string.video_unit2;
        }
        episodeUnit = getResources().getString(unitRes);

        seriesTitle = videoInfo.seriesName;
        seriesIndex = videoInfo.seriesIndex;
        if (videoInfo.nextIndex == -1) {
            if (StringUtils.isEmpty(seriesTitle)) {
                tipText = null;
            } else {
                // The fixed prefix is ten characters long, which is why the span starts at index
                // 10 and ends at 10 plus the title length; a five-character title spans indexes 10
                // to 15.
                tipText = new SpannableString("播完啦，前往讨论区：" + seriesTitle);
                String formatUrl = AppSchemeHelper.getScheme() + "://openSeries?sid=" + videoInfo.sid + "&page=2&refer=player";
                // The span carries the app-scheme URL for the series' page 2 and a callback that
                // finishes the host Activity.
                tipText.setSpan(new BlueSpan(formatUrl, () -> ((Activity) getContext()).finish()), 10, 10 + seriesTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            tipText = null;
        }
        // Computed once per init; the click handler checks the session again, so a user who has
        // logged in and bound a phone since then gets the plain retry.
        needLoginRetry = videoInfo.extras.getBoolean("extra_login_retry", false) && (!UserSession.isLogin() || !UserSession.isPhoneBound());
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.h_video_state_controller, this);
        // Cleared on inflation and set only by init, so init has to run after initViews for the
        // end tip to appear.
        tipText = null;
        seekLayout = (RelativeLayout) findViewById(R.id.small_video_layout_seek_rl);
        seekText = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        loadingView = (VideoLoadingView) findViewById(R.id.small_video_layout_video_loading_view);
        brightnessLayout = (RelativeLayout) findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = (TextView) findViewById(R.id.small_video_layout_brightness_tv);
        soundLayout = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        soundText = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        sliderText = (TextView) findViewById(R.id.small_video_layout_slider_tv);

        errorLayout = (RelativeLayout) findViewById(R.id.small_video_layout_error_rl);
        replayText = (TextView) findViewById(R.id.small_video_layout_replay_tv);
        errorCommitText = (TextView) findViewById(R.id.small_video_layout_error_commit_tv);
        // Uploads a report with the last error code and the current series title and index, then
        // toasts whatever message the upload callback returns.
        errorCommitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().report(errorCommitText.getContext(), new UploadFileManager.LogUploadCallback() {
                    @Override
                    public void complete(String msg) {
                        ToastUtils2.show(msg);
                    }
                }, "player", errorCode, seriesTitle, seriesIndex);
            }
        });

        errorLoginText = findViewById(R.id.small_video_layout_error_login_tv);
        // Does nothing without a callback. While needLoginRetry still applies, it sends event -1
        // with a Bundle naming the step (1003 for login, 1006 for phone binding) plus a source
        // label; otherwise it sends 21 for VIP videos and 10 for the rest, both with empty
        // bundles.
        errorLoginText.setOnClickListener(v -> {
            if (mCallback != null) {
                if (needLoginRetry && (!UserSession.isLogin() || !UserSession.isPhoneBound())) {
                    Bundle extraInfo = new Bundle();
                    // Login is checked before binding, so a user lacking both is sent to log in
                    // first. When both already hold, the plain retry below is used.
                    if (!UserSession.isLogin()) {
                        extraInfo.putInt("def", 1003);
                        extraInfo.putString("from", "剧集全屏播放");
                        mCallback.onEvent(-1, extraInfo);
                    } else if (!UserSession.isPhoneBound()) {
                        extraInfo.putInt("def", 1006);
                        extraInfo.putString("bindEntry", "播放界面");
                        mCallback.onEvent(-1, extraInfo);
                    }
                } else {
                    if (videoInfo != null && videoInfo.isVip) {
                        mCallback.onEvent(21, new Bundle());
                    } else {
                        mCallback.onEvent(10, new Bundle());
                    }
                }
            }
        });
        // The back area always closes the host Activity, whatever state is shown.
        findViewById(R.id.small_video_layout_error_back_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    public void setBrightViews(String brightText) {
        super.setBrightViews(brightText);
        brightnessText.setText(brightText);
    }

    public void setCompleteView(VideoCompleteView vcv) {
        completeView = vcv;
        // Whenever the complete view fires this listener, event 4 goes to the callback if one is
        // set.
        completeView.setLister(() -> {
            if (mCallback != null) {
                mCallback.onEvent(4, new Bundle());
            }
        });
    }

    @Override
    public void setSliderViews(String sliderText) {
        super.setSliderViews(sliderText);
        this.sliderText.setText(sliderText);
    }

    @Override
    public void onVolumeText(boolean increase, String text) {
        super.onVolumeText(increase, text);
        soundIcon.setImageResource(increase ? R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no);
        soundText.setText(text);
    }

    @Override
    protected void onStateChanged(int state, boolean visible) {
        // Hidden panels become INVISIBLE rather than GONE, so they keep their layout space.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Each state code maps to one panel; -1 and unknown codes change nothing.
        switch (state) {
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            // The loading state also starts or stops speed updates together with the spinner's
            // visibility.
            case 0:
                if (visible) {
                    startSpeedUpdate();
                } else {
                    stopSpeedUpdate();
                }
                loadingView.showLoading(visible);
                break;
            case 3:
                brightnessLayout.setVisibility(visibility);
                break;
            case 2:
                soundLayout.setVisibility(visibility);
                break;
            // Without a complete view, this state closes the Activity even when visible is false.
            case 6:
                if (completeView != null) {
                    completeView.setVisibility(visibility);
                    completeView.setCompleteStyle(tipText);
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case -1:
            default:
                break;
        }
    }

    @Override
    public void onSeekText(boolean increase, String text) {
        super.onSeekText(increase, text);
        seekIcon.setImageResource(increase ? R.mipmap.play_fullscreen_gesture_forward : R.mipmap.play_fullscreen_gesture_rewind);
        seekText.setText(text);
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);
        String errorText = "";
        // Error 10001 or an available network shows the message, the error-code label and the
        // code, so what=500 gives msg + label + "500"; otherwise only the network error text
        // appears, because errorText starts empty.
        if (what == 10001 || NetworkUtil.isNetworkAvailable()) {
            errorText = msg + getResources().getText(R.string.error_code) + what;
        } else {
            errorText = errorText + getResources().getText(R.string.video_net_error);
        }
        replayText.setText(errorText);
        errorCode = String.valueOf(what);
        errorCommitText.setVisibility(VISIBLE);

        // Button label: 10001 gets the play-online text, no network gets the plain retry, and any
        // other error gets login-and-retry only while needLoginRetry holds.
        if (what == 10001) {
            errorLoginText.setText(DimenUtils.getString(R.string.play_online));
        } else if (!NetworkUtil.isNetworkAvailable()) {
            errorLoginText.setText(DimenUtils.getString(R.string.click_to_retry));
        } else {
            errorLoginText.setText(DimenUtils.getString(needLoginRetry ? R.string.login_and_retry : R.string.click_to_retry));
        }
    }

    @Override
    public void onProgressText(String sid, int playingNo) {
        super.onProgressText(sid, playingNo);
        playingNumber = playingNo;
        // Recomputed per playing number, since the variety-show check takes the episode number as
        // well as the sid.
        boolean isArts = MediaUtils.isVarietyShow(sid, playingNumber);
        episodeUnit = DimenUtils.getString(isArts ? R.string.video_unit2 : R.string.video_unit);
    }

    @Override
    public void onSpeedText(String speed) {
        super.onSpeedText(speed);
        // A known episode number replaces the speed text. For playingNo 3 the label is the
        // playing-video prefix, then 3, then the unit; at 0 or below, the raw speed string is
        // shown.
        if (playingNumber > 0) {
            loadingView.setLoadingText(DimenUtils.getString(R.string.playing_video_no) + playingNumber + episodeUnit);
        } else {
            loadingView.setLoadingText(speed);
        }
    }
}
