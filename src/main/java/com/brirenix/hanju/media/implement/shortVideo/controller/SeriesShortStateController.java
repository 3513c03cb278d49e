/*
 * State overlay for the short-series player covering loading, error with replay, sound,
 * brightness, seek and slider feedback, and the end-of-video screen. initViews inflates the views
 * and, when the context is a FragmentActivity, gets the activity-scoped HanjuSeriesViewModel. init
 * then observes that model's series data and caches the latest detail in seriesInfo. When the base
 * class reports state 6, the cached detail and the young-mode flag choose between a plain
 * completion layout with restart and back buttons and a SeriesCompleteView, which is handed the
 * view model and callback. Taps go to mCallback as numeric codes, except back, which goes to the
 * activity.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.common.SeriesCompleteHelper;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfo;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortStateController extends AbsStateController implements View.OnClickListener{
    private RelativeLayout seekLayout;
    private TextView seekText;
    private VideoLoadingView loadingView;
    private RelativeLayout brightnessLayout;
    private TextView brightnessText;
    private RelativeLayout soundLayout;
    private TextView soundText;
    private ImageView soundIcon;
    private TextView sliderText;
    private RelativeLayout errorLayout;
    private TextView replayText;
    private RelativeLayout completeLayout;
    private RelativeLayout completeBackLayout;
    private LinearLayout restartLayout;
    private ImageView seekIcon;
    private SeriesCompleteView completeView;
    /**
     * Taken from the owning video view on the first init and kept after that.
     */
    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Latest series detail from the view model. It stays null until the observer fires, and a null
     * update leaves the previous value in place.
     */
    private SeriesDetail seriesInfo;

    public SeriesShortStateController(Context context) {
        super(context);
    }
    @Override
    public void init(VideoInfo videoInfo) {
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        // Both are needed. The view model exists only if initViews found a FragmentActivity
        // context; without it, seriesInfo is never filled.
        if (lifecycleOwner != null && seriesViewModel != null) {
            // The observer is bound to the owner's lifecycle, so LiveData stops delivering and
            // removes it once that owner is destroyed.
            seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, new Observer<SeriesInfo>() {
                @Override
                public void onChanged(SeriesInfo seriesInfo) {
                    if (seriesInfo != null && seriesInfo.getDetail() != null) {
                        SeriesShortStateController.this.seriesInfo = seriesInfo.getDetail();
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.series_short_state_controllor,this);
        seekLayout = (RelativeLayout) findViewById(R.id.small_video_layout_seek_rl);
        seekText = (TextView) findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = (ImageView) findViewById(R.id.small_video_layout_seek_iv);
        loadingView = (VideoLoadingView) findViewById(R.id.short_video_video_loading_view);
        brightnessLayout = (RelativeLayout) findViewById(R.id.small_video_layout_brightness_rl);
        brightnessText = (TextView) findViewById(R.id.small_video_layout_brightness_tv);
        soundLayout = (RelativeLayout) findViewById(R.id.small_video_layout_sound_rl);
        soundText = (TextView) findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = (ImageView) findViewById(R.id.small_video_layout_sound_iv);
        sliderText = (TextView) findViewById(R.id.small_video_layout_slider_tv);
        errorLayout = (RelativeLayout) findViewById(R.id.small_video_layout_error_rl);
        replayText = (TextView) findViewById(R.id.small_video_layout_replay_tv);
        completeLayout = (RelativeLayout) findViewById(R.id.series_short_video_complete_rl);
        completeBackLayout = (RelativeLayout) findViewById(R.id.series_short_video_complete_back_rl);
        restartLayout = (LinearLayout) findViewById(R.id.series_short_video_complete_restart_ll);
        ActivityWindowHelper.fitStatusBar(completeBackLayout);
        completeBackLayout.setOnClickListener(this);
        restartLayout.setOnClickListener(this);
        findViewById(R.id.small_video_layout_replay_iv).setOnClickListener(this);
        completeView = findViewById(R.id.series_short_state_complete_container);
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            // Scoped to the activity, so this overlay gets the same instance as any other code in
            // that activity that asks the provider for this class.
            seriesViewModel = new ViewModelProvider(((FragmentActivity) context)).get(
                    HanjuSeriesViewModel.class);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Replay sends code 10 and restart code 11, both with empty Bundles, while back calls the
        // activity's onBackPressed without going through the callback.
        switch (v.getId()) {
            case R.id.small_video_layout_replay_iv:
                if (mCallback != null) {
                    mCallback.onEvent(10, new Bundle());
                }
                break;
            case R.id.series_short_video_complete_restart_ll:
                if (mCallback != null) {
                    mCallback.onEvent(11, new Bundle());
                }
                break;
            case R.id.series_short_video_complete_back_rl:
                ((Activity) getContext()).onBackPressed();
                break;
            default:
                break;
        }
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
        // A callback set before completeView exists is not lost, because state 6 passes mCallback
        // to the complete view again.
        if (completeView != null && mCallback != null) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }

    @Override
    public void setSliderViews(String sliderText) {
        super.setSliderViews(sliderText);
        this.sliderText.setText(sliderText);
    }

    public SeriesShortStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(int what, boolean visible) {
        // Hidden views turn INVISIBLE, not GONE, except that state 6 sets the unused completion
        // view to GONE.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Codes -1, 7 and any unlisted code do nothing.
        switch (what) {
            case -1:
                break;
            case 0:
                loadingView.showLoading(visible);
                break;
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            case 2:
                soundLayout.setVisibility(visibility);
                break;
            case 3:
                brightnessLayout.setVisibility(visibility);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            case 6:
                // Young mode always gets the plain completion layout and never the
                // SeriesCompleteView.
                if (YoungModeManager.isYoungMode()) {
                    completeLayout.setVisibility(visibility);
                    completeView.setVisibility(View.GONE);
                } else {
                    // Otherwise, the helper decides from the cached detail, which is still null if
                    // the observer has not delivered data yet. One completion view takes the
                    // visibility and the other is set to GONE.
                    if (SeriesCompleteHelper.Companion.canShowCompleteView(seriesInfo)) {
                        completeLayout.setVisibility(View.GONE);
                        completeView.setVisibility(visibility);
                        // The view model and callback are set again each time so the complete view
                        // uses the current ones. showCompleteView runs here even when visible is
                        // false.
                        completeView.setMHanjuSeriesViewModel(seriesViewModel);
                        completeView.setMVideoCtrlCallback(mCallback);
                        completeView.showCompleteView(seriesInfo, 2, null);
                    } else {
                        completeView.setVisibility(View.GONE);
                        completeLayout.setVisibility(visibility);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolumeText(boolean forward, String msg) {
        super.onVolumeText(forward, msg);
        int res = forward ? R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no;
        soundIcon.setImageResource(res);
        soundText.setText(msg);
    }

    @Override
    public void onMessage(int what, String msg) {
        super.onMessage(what, msg);
        String str = "";
        // Offline, only the network-error string is shown. Online, the text is msg, the error-code
        // label and then the numeric code.
        if (!NetworkUtil.isNetworkAvailable()) {
            str += getResources().getText(R.string.video_net_error);
        } else {
            str = msg + getResources().getText(R.string.error_code).toString() +
                    what;
        }
        replayText.setText(str);
    }

    @Override
    public void onSeekText(boolean forward, String msg) {
        super.onSeekText(forward, msg);
        // Uses the full-screen gesture images for forward and rewind, with msg shown beside them.
        int res = forward ? R.mipmap.play_fullscreen_gesture_forward : R.mipmap.play_fullscreen_gesture_rewind;
        seekIcon.setImageResource(res);
        seekText.setText(msg);
    }
}
