/*
 * Shows the overlay over the series player with portrait gesture icons: seek, brightness, volume
 * and slider feedback, loading, an error panel and end-of-episode panels, toggled as
 * AbsStateController reports state changes through onStateChanged. Every click goes to the single
 * onClick, which maps view ids to numbered events on mCallback or to the Activity's back handling.
 * init records the VideoInfo and unit text and observes the activity-scoped HanjuSeriesViewModel
 * that initViews obtains, keeping seriesInfo for the complete panel. In onMessage the message code
 * decides whether the error panel offers a retry icon or a switch-to-online button.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.annotation.SuppressLint;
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

import com.brirenix.hanju.common.PurchaseChecker;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.ControllerCallback;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesStateControllerP extends AbsStateController implements View.OnClickListener {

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
    /**
     * Shown instead of the retry icon only when onMessage gets code 10001.
     */
    private RelativeLayout localToOnlineLayout;
    private TextView retryText;
    private ImageView retryIcon;

    private VideoLoadingView loadingView;
    private SeriesCompleteView completeView;
    /**
     * Unit suffix appended after the episode number in the loading text; refreshed in init and
     * onProgressText.
     */
    private String unitText;
    /**
     * Zero until onProgressText supplies a number; while it is not positive, onSpeedText shows the
     * raw speed.
     */
    private int playingNumber;

    //青少年模式相关View
    private RelativeLayout youngModeCompleteLayout;
    private RelativeLayout youngModeBackLayout;
    private LinearLayout youngModeRestartLayout;

    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Last non-null detail from the LiveData; it stays null until the first one arrives and is not
     * cleared by empty resources.
     */
    private SeriesDetail seriesInfo;
    private VideoInfo playerParams;

    public SeriesStateControllerP(Context context) {
        super(context);
    }

    public SeriesStateControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesStateControllerP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // There is no empty series id check here, so playerParams and unitText are replaced on
        // every call.
        playerParams = videoInfo;
        unitText = DimenUtils.getString(MediaUtils.isVarietyShow(videoInfo.seriesId, videoInfo.seriesIndex) ?
                R.string.video_unit2 : R.string.video_unit);
        // The owner is taken from the owning video view once, then reused.
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        // Needs the view model from initViews; with a context that is not a FragmentActivity no
        // observer is added and seriesInfo remains null.
        if (lifecycleOwner != null && seriesViewModel != null) {
            seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, resource -> {
              if (resource != null && resource.getDetail() != null) {
                  seriesInfo = resource.getDetail();
              }
            });
        }
    }

    @Override
    protected void initViews() {
        // Inflates into this view, so the lookups below resolve in the controller's own layout.
        View.inflate(getContext(), R.layout.h_video_state_controller_series_p, this);
        seekLayout = findViewById(R.id.small_video_layout_seek_rl);
        seekText = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        loadingView = findViewById(R.id.small_video_layout_video_loading_view);
        brightnessLayout = findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = (TextView) findViewById(R.id.small_video_layout_brightness_tv);
        soundLayout = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        soundText = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        sliderText = findViewById(R.id.small_video_layout_slider_tv);

        errorLayout = findViewById(R.id.small_video_layout_error_rl);
        retryText = findViewById(R.id.small_video_layout_retry_tv);
        retryIcon = findViewById(R.id.small_video_layout_retry_iv);
        // These four click targets share this class's onClick, which tells them apart by view id.
        retryIcon.setOnClickListener(this);
        localToOnlineLayout = findViewById(R.id.local_to_online_btn_rl);
        localToOnlineLayout.setOnClickListener(this);
        completeView = (SeriesCompleteView) findViewById(R.id.series_state_controller_p_complete_container);

        youngModeCompleteLayout = findViewById(R.id.young_mode_complete_rl);
        youngModeBackLayout = findViewById(R.id.young_mode_complete_back_rl);
        youngModeRestartLayout = findViewById(R.id.young_mode_complete_restart_ll);
        youngModeBackLayout.setOnClickListener(this);
        youngModeRestartLayout.setOnClickListener(this);

        Context context = getContext();
        // Scoped to the activity, so this is the same instance other code in that activity gets
        // from ViewModelProvider.
        if (context instanceof FragmentActivity) {
            seriesViewModel = new ViewModelProvider((FragmentActivity) context).get(
                    HanjuSeriesViewModel.class);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no callback every click only records the tracking event, including the young-mode
        // back button, even though going back does not use the callback.
        if (mCallback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.local_to_online_btn_rl:
                // switch from local playback to online
                mCallback.onEvent(21, new Bundle());
                break;
            case R.id.small_video_layout_retry_iv:
                // replay
                mCallback.onEvent(10, new Bundle());
                break;
            case R.id.young_mode_complete_back_rl:
                Context context = getContext();
                // Does nothing when the context is not an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
                break;
            case R.id.young_mode_complete_restart_ll:
                // play again from the start
                mCallback.onEvent(11, new Bundle());
                break;
            default:
                break;
        }
        // Tracking runs after the action for every id, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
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
        if (completeView != null && mCallback != null) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }

    @Override
    public void onSeekText(boolean isForward, String time) {
        super.onSeekText(isForward, time);
        seekIcon.setImageResource(isForward ?
                R.mipmap.play_portrait_gesture_forward : R.mipmap.play_portrait_gesture_rewind);
        seekText.setText(time);
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);
        String errorMsg;
        // Code 10001 swaps the retry icon for the switch-to-online button; every other code, and
        // the no-network case, show the retry icon instead. INVISIBLE keeps the hidden button's
        // space.
        if (what == 10001) {
            errorMsg = msg + getResources().getText(R.string.error_code) + what;
            localToOnlineLayout.setVisibility(View.VISIBLE);
            retryIcon.setVisibility(View.INVISIBLE);
        } else if (NetworkUtil.isNetworkAvailable()) {
            // For example, code 500 with msg "Timeout" reads "Timeout", then the error_code text,
            // then "500"; without network only video_net_error is shown.
            errorMsg = msg + getResources().getText(R.string.error_code) + what;
            localToOnlineLayout.setVisibility(View.INVISIBLE);
            retryIcon.setVisibility(View.VISIBLE);
        } else {
            errorMsg = "" + getResources().getText(R.string.video_net_error);
            localToOnlineLayout.setVisibility(View.INVISIBLE);
            retryIcon.setVisibility(View.VISIBLE);
        }
        // No error code is stored and there is no report button here, unlike
        // SeriesStateController.
        retryText.setText(errorMsg);
    }

    @Override
    public void onProgressText(String sid, int playingNo) {
        super.onProgressText(sid, playingNo);
        // A positive number replaces the speed text with "playing no. N" plus the unit, as in
        // onSpeedText below.
        playingNumber = playingNo;
        unitText = DimenUtils.getString(MediaUtils.isVarietyShow(sid, playingNo) ?
                R.string.video_unit2 : R.string.video_unit);
    }

    @Override
    public void onSpeedText(String speed) {
        super.onSpeedText(speed);
        // After onProgressText(sid, 3) the text is the playing_video_no string, "3" and the unit;
        // before any such call playingNumber is 0 and the raw speed is shown.
        if (playingNumber > 0) {
            loadingView.setLoadingText(DimenUtils.getString(R.string.playing_video_no) + playingNumber + unitText);
        } else {
            loadingView.setLoadingText(speed);
        }
    }

    /**
     * Shows the panel with the current seriesInfo, which may still be null, and passes 101 where
     * SeriesStateController passes 1. The view model and callback are set first.
     */
    private void showCompleteView(boolean show) {
        if (show) {
            completeView.setMHanjuSeriesViewModel(seriesViewModel);
            if (mCallback != null) {
                completeView.setMVideoCtrlCallback(mCallback);
            }

            completeView.showCompleteView(seriesInfo, 101, 10);
            completeView.setVisibility(VISIBLE);
        } else {
            completeView.setVisibility(GONE);
        }
    }

    /**
     * Shows the panel only when PurchaseChecker accepts seriesInfo, passing null instead of 10; an
     * unpurchased series keeps it gone.
     */
    private void showCompleteIfPurchased(boolean show) {
        if (show) {
            if (PurchaseChecker.INSTANCE.isPurchased(seriesInfo)) {
                completeView.setMHanjuSeriesViewModel(seriesViewModel);
                if (mCallback != null) {
                    completeView.setMVideoCtrlCallback(mCallback);
                }

                completeView.showCompleteView(seriesInfo, 101, null);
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
        // Hidden views use GONE, so they give up their layout space.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // There is no default branch, so state numbers other than 0 to 6 change nothing.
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
                if (isShow) {
                    // The base class's speed updates run only while the loading view is up.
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
                // Young mode drives only the young-mode panel and keeps the series panel gone.
                // Otherwise the young-mode panel is gone, and a payStatus of -1 routes through the
                // purchase check.
                if (YoungModeManager.isYoungMode()) {
                    youngModeCompleteLayout.setVisibility(visibility);
                    completeView.setVisibility(View.GONE);
                } else {
                    youngModeCompleteLayout.setVisibility(View.GONE);
                    if (playerParams != null && playerParams.payStatus == -1) {
                        showCompleteIfPurchased(isShow);
                    } else {
                        showCompleteView(isShow);
                    }

                }
                break;
        }
    }
}
