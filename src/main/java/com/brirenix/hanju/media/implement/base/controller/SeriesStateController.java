/*
 * Drives the overlay drawn over the series player: gesture feedback for seek, brightness, volume
 * and slider time, a loading view, an error panel, and the end-of-episode panels. The base
 * AbsStateController calls onStateChanged with a state number and a show flag, and each number
 * toggles one of the views inflated in initViews. Text hooks such as onSeekText, onMessage and
 * onSpeedText fill those views. initViews obtains the activity-scoped HanjuSeriesViewModel, and
 * init observes its series LiveData so that seriesInfo is current when the complete panel appears.
 * The error and young-mode buttons send numbered events through mCallback, and the login-retry
 * flag set in init decides which event the retry button sends.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.PurchaseChecker;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model.provider.ReportManager;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.ControllerCallback;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesStateController extends AbsStateController {

    private VideoLoadingView loadingView;
    private RelativeLayout seekLayout;
    private TextView seekText;
    private ImageView seekIcon;
    private RelativeLayout brightnessLayout;
    private TextView brightnessText;
    private RelativeLayout soundLayout;
    private ImageView soundIcon;
    private TextView soundText;
    private TextView sliderText;
    private RelativeLayout errorLayout;
    private TextView replayText;
    private TextView errorCommitText;
    private TextView errorLoginText;

    /**
     * Shown for state 6 outside young mode; it gets the view model and callback each time it is
     * shown, and the callback also from setCallback.
     */
    private SeriesCompleteView completeView;

    //青少年模式相关View
    private RelativeLayout youngModeCompleteLayout;
    private RelativeLayout youngModeBackLayout;
    private LinearLayout youngModeRestartLayout;

    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Holds the latest non-null detail from the view model's LiveData. It stays null until the
     * first delivery, and a null or detail-less resource never clears it, so it keeps the last
     * good value.
     */
    private SeriesDetail seriesInfo;

    /**
     * Unit suffix for the loading text, chosen by MediaUtils.isVarietyShow between video_unit2 and
     * video_unit; set in init and again in onProgressText.
     */
    private String unitText;
    /**
     * Last number given to onProgressText; it is 0 until then, which makes onSpeedText show the
     * raw speed.
     */
    private int playingNumber;

    private VideoInfo playerParams;

    /**
     * String form of the last onMessage code, sent with the error report together with seriesName
     * and seriesIndex.
     */
    private String errorCode;
    private String seriesName;
    private int seriesIndex;
    /**
     * Decides both the retry button's label in onMessage and which event a click on it sends.
     */
    private boolean needLoginRetry = false;

    public SeriesStateController(Context context) {
        super(context);
    }

    public SeriesStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesStateController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // The owner is fetched from the owning video view only once and reused on later init
        // calls.
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        // Registering needs the seriesViewModel from initViews; if the context was not a
        // FragmentActivity it stays null and seriesInfo is never filled. The observer is added
        // before the series id check, so it is registered even when init returns early.
        if (lifecycleOwner != null && seriesViewModel != null) {
            seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, resource -> {
              if (resource != null && resource.getDetail() != null) {
                  seriesInfo = resource.getDetail();
              }
            });
        }
        // With an empty series id the method stops here, leaving playerParams, unitText,
        // seriesName, seriesIndex and needLoginRetry at their earlier values.
        if (StringUtils.isEmpty(videoInfo.seriesId)) {
            return;
        }
        playerParams = videoInfo;
        unitText = DimenUtils.getString(MediaUtils.isVarietyShow(videoInfo.seriesId, videoInfo.seriesIndex) ?
                R.string.video_unit2 : R.string.video_unit);
        seriesName = videoInfo.seriesName;
        seriesIndex = videoInfo.seriesIndex;
        // True only when the extras ask for it and the user is logged out or has no bound phone.
        // For example, extra true with a logged-in user lacking a phone gives true, while extra
        // false gives false whatever the session.
        needLoginRetry = videoInfo.extras.getBoolean("extra_login_retry", false)
                && (!UserSession.isLogin() || !UserSession.isPhoneBound());
    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the findViewById calls below search the controller's
        // own layout.
        View.inflate(getContext(), R.layout.h_video_state_controller_series, this);

        Context context = getContext();
        // The view model is scoped to the activity, so this controller gets the same
        // HanjuSeriesViewModel instance as other code asking that activity's ViewModelProvider.
        if (context instanceof FragmentActivity) {
            seriesViewModel = new ViewModelProvider((FragmentActivity) context).get(
                    HanjuSeriesViewModel.class);
        }

        seekLayout = findViewById(R.id.small_video_layout_seek_rl);
        seekText = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        loadingView = findViewById(R.id.small_video_layout_video_loading_view);
        brightnessLayout = findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = (TextView) findViewById(R.id.small_video_layout_brightness_tv);
        soundLayout = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        soundText = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        sliderText = (TextView) findViewById(R.id.small_video_layout_slider_tv);
        errorLayout = findViewById(R.id.small_video_layout_error_rl);
        replayText = findViewById(R.id.small_video_layout_replay_tv);
        errorCommitText = findViewById(R.id.small_video_layout_error_commit_tv);
        errorCommitText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends a player report carrying the last error code, series name and episode
                // index, then shows the returned result as a toast when the upload completes.
                ReportManager.getInstance().report(errorCommitText.getContext(), new
                        UploadFileManager.LogUploadCallback() {
                            @Override
                            public void complete(String reportResult) {
                                ToastUtils2.show(reportResult);
                            }
                        }, "player", errorCode, seriesName, seriesIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        errorLoginText = findViewById(R.id.small_video_layout_error_login_tv);
        errorLoginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click only records the tracking event.
                if (mCallback != null) {
                    // needLoginRetry is not recomputed here, so if the user has logged in and
                    // bound a phone since init, neither inner branch matches and no event is sent.
                    if (needLoginRetry) {
                        // ask the host to open the login or phone binding page
                        Bundle bundle = new Bundle();
                        // Login is checked before phone binding, so a logged-out user gets the def
                        // 1003 request first and the def 1006 binding request comes only once
                        // logged in.
                        if (!UserSession.isLogin()) {
                            bundle.putInt("def", 1003);
                            bundle.putString("from", "剧集全屏播放");
                            mCallback.onEvent(-1, bundle);
                        } else if (!UserSession.isPhoneBound()) {
                            bundle.putInt("def", 1006);
                            bundle.putString("bindEntry", "播放界面");
                            mCallback.onEvent(-1, bundle);
                        }
                    } else {
                        // This choice does not look at the error code: the label set in onMessage
                        // depends on the code, while the event sent here depends on whether the
                        // current video is local.
                        if (playerParams != null && playerParams.isLocal) {
                            // local file failed, switch to online playback
                            mCallback.onEvent(21, new Bundle());
                        } else {
                            // replay
                            mCallback.onEvent(10, new Bundle());
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Leaves the page through the hosting Activity's back handling.
        findViewById(R.id.small_video_layout_error_back_rl).setOnClickListener(v -> {
            ((Activity) getContext()).onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        completeView = findViewById(R.id.series_state_controller_complete_container);

        youngModeCompleteLayout = findViewById(R.id.young_mode_complete_rl);
        youngModeBackLayout = findViewById(R.id.young_mode_complete_back_rl);
        youngModeRestartLayout = findViewById(R.id.young_mode_complete_restart_ll);
        ActivityWindowHelper.fitStatusBar(youngModeBackLayout);
        youngModeBackLayout.setOnClickListener(v -> {
            Context context1 = getContext();
            // This back button checks the context type and does nothing if it is not an Activity.
            if (context1 instanceof Activity) {
                ((Activity) context1).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        youngModeRestartLayout.setOnClickListener(view -> {
            if (mCallback != null) {
                // play again from the start
                mCallback.onEvent(11, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onVolumeText(boolean isIncrease, String ratio) {
        super.onVolumeText(isIncrease, ratio);
        soundIcon.setImageResource(isIncrease ?
                R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no);
        soundText.setText(ratio);
    }

    @Override
    public void setBrightViews(String brightness) {
        super.setBrightViews(brightness);
        brightnessText.setText(brightness);
    }

    @Override
    public void setSliderViews(String time) {
        super.setSliderViews(time);
        sliderText.setText(time);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // completeView is still null if this runs before initViews. The show paths below hand over
        // mCallback again, so the callback reaches the panel either way.
        if (completeView != null && mCallback != null) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }

    @Override
    public void onSeekText(boolean isForward, String time) {
        super.onSeekText(isForward, time);
        // Uses the fullscreen gesture icons; SeriesStateControllerP uses the portrait ones.
        seekIcon.setImageResource(isForward ?
                R.mipmap.play_fullscreen_gesture_forward : R.mipmap.play_fullscreen_gesture_rewind);
        seekText.setText(time);
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);
        String errorMsg;
        // Code 10001 labels the button with play_online. For other codes the label depends on
        // connectivity, and with no network the message drops msg and the code and shows only the
        // network error text.
        if (what == 10001) {
            errorMsg = msg + getResources().getText(R.string.error_code) + what;
            errorLoginText.setText(DimenUtils.getString(R.string.play_online));
        } else if (NetworkUtil.isNetworkAvailable()) {
            // For example, what 404 with msg "Load failed" gives "Load failed" followed by the
            // error_code text and "404".
            errorMsg = msg + getResources().getText(R.string.error_code) + what;
            errorLoginText.setText(DimenUtils.getString(needLoginRetry ? R.string.login_and_retry : R.string.click_to_retry));
        } else {
            // Concatenating with "" turns the CharSequence from getText into a String.
            errorMsg = "" + getResources().getText(R.string.video_net_error);
            errorLoginText.setText(DimenUtils.getString(R.string.click_to_retry));
        }
        replayText.setText(errorMsg);
        // errorCode is kept even on the no-network path, and the report button is made visible on
        // every message, so any shown error can be reported.
        errorCode = what + "";
        errorCommitText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressText(String sid, int playingNo) {
        super.onProgressText(sid, playingNo);
        // A positive number makes the loading text show the episode number in place of the speed.
        // The unit is worked out again from this series id and number.
        playingNumber = playingNo;
        unitText = DimenUtils.getString(MediaUtils.isVarietyShow(sid, playingNo) ?
                R.string.video_unit2 : R.string.video_unit);
    }

    @Override
    public void onSpeedText(String speed) {
        super.onSpeedText(speed);
        // For example, playingNumber 5 gives the playing_video_no text, then "5", then the unit. A
        // number of 0 or less shows the raw speed text.
        if (playingNumber > 0) {
            loadingView.setLoadingText(DimenUtils.getString(R.string.playing_video_no) + playingNumber + unitText);
        } else {
            loadingView.setLoadingText(speed);
        }
    }

    /**
     * Shows the panel with the latest seriesInfo, which may still be null if the LiveData has not
     * delivered yet. The view model and callback are set before showCompleteView so the panel has
     * them when it fills itself.
     */
    private void showCompleteView(boolean show) {
        if (show) {
            completeView.setMHanjuSeriesViewModel(seriesViewModel);
            if (mCallback != null) {
                completeView.setMVideoCtrlCallback(mCallback);
            }

            completeView.showCompleteView(seriesInfo, 1, 10);
            completeView.setVisibility(VISIBLE);
        } else {
            completeView.setVisibility(GONE);
        }
    }

    /**
     * Works like showCompleteView, but only when PurchaseChecker reports seriesInfo as purchased,
     * and it passes null where showCompleteView passes 10. An unpurchased series leaves the panel
     * gone even when show is true.
     */
    private void showCompleteIfPurchased(boolean show) {
        if (show) {
            if (PurchaseChecker.INSTANCE.isPurchased(seriesInfo)) {
                completeView.setMHanjuSeriesViewModel(seriesViewModel);
                if (mCallback != null) {
                    completeView.setMVideoCtrlCallback(mCallback);
                }

                completeView.showCompleteView(seriesInfo, 1, null);
                completeView.setVisibility(VISIBLE);
            } else {
                completeView.setVisibility(GONE);
            }
        } else {
            completeView.setVisibility(GONE);
        }
    }

    @Override
    protected void onStateChanged(int state, boolean isShow) {
        // Hiding uses INVISIBLE, so hidden panels keep their layout space; SeriesStateControllerP
        // uses GONE instead.
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        switch (state) {
            case 4:
                seekLayout.setVisibility(visibility);
                break;

            case 3:
                brightnessLayout.setVisibility(visibility);
                break;

            case 1:
                errorLayout.setVisibility(visibility);
                break;

            case 0:
                // The base class's speed updates are started and stopped together with the loading
                // view.
                if (isShow) {
                    startSpeedUpdate();
                } else {
                    stopSpeedUpdate();
                }
                loadingView.showLoading(isShow);
                break;

            case 5:
                sliderText.setVisibility(visibility);
                break;

            case 2:
                soundLayout.setVisibility(visibility);
                break;

            case 6:
                // In young mode only the young-mode panel follows isShow and the series complete
                // panel is always hidden; outside young mode the young-mode panel is always
                // hidden.
                if (YoungModeManager.isYoungMode()) {
                    youngModeCompleteLayout.setVisibility(visibility);
                    completeView.setVisibility(View.GONE);
                } else {
                    youngModeCompleteLayout.setVisibility(View.GONE);
                    // A payStatus of -1 routes through the purchase check. Any other value, or no
                    // playerParams yet, shows the panel without that check.
                    if (playerParams != null && playerParams.payStatus == -1) {
                        showCompleteIfPurchased(isShow);
                    } else {
                        showCompleteView(isShow);
                    }
                }
                break;
            default:
                break;
        }
    }

}
