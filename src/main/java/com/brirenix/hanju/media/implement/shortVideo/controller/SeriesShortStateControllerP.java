/*
 * Portrait state overlay for series short-video playback. It inflates one layout holding gesture
 * feedback panels (seek, brightness, volume, slider), a loading view, an error panel and two kinds
 * of end-of-video screen, and onStateChanged toggles them by state code. init only observes series
 * data when initViews has already obtained the activity-scoped HanjuSeriesViewModel, so initViews
 * must run first. The observed SeriesDetail is cached in seriesInfo, and at completion it decides
 * whether the richer SeriesCompleteView or the plain complete layout is shown. Retry and restart
 * clicks go out as events through the ControllerCallback, while the back control defers to the
 * host Activity.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.common.SeriesCompleteHelper;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortStateControllerP extends AbsStateController implements View.OnClickListener {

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
    private TextView replayText;
    // 小视频播完
    private RelativeLayout completeLayout;
    private RelativeLayout completeBackLayout;
    private LinearLayout completeRestartLayout;
    private SeriesCompleteView completeView;

    /**
     * Latest series detail delivered by the view model. It stays null until the first non-null
     * detail arrives, and state 6 reads it to choose the completion screen.
     */
    private SeriesDetail seriesInfo;

    /**
     * Taken lazily from the owning video view in init and then reused, so later init calls skip
     * the lookup.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Set only in initViews, and only when the context is a FragmentActivity, so it is the
     * instance that activity's ViewModelProvider hands out; otherwise it stays null.
     */
    private HanjuSeriesViewModel seriesViewModel;

    public SeriesShortStateControllerP(Context context) {
        super(context);
    }

    public SeriesShortStateControllerP(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortStateControllerP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {

        if(lifecycleOwner == null){
            BaseVideoView videoView = getOwnerControllerVideoView();
            lifecycleOwner = videoView.getLifecycleOwner();
        }

        // With no owner or no view model nothing is observed, and state 6 then passes a null
        // seriesInfo to canShowCompleteView.
        if(lifecycleOwner == null ||  seriesViewModel == null){
            return;
        }

        seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, tvSeriesDetail -> {

            // Null emissions, and details without an inner detail, are ignored, which keeps the
            // previously cached seriesInfo.
            if(tvSeriesDetail != null && tvSeriesDetail.getDetail() != null){
                seriesInfo = tvSeriesDetail.getDetail();
            }
        });
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout. series_short_video_state_controller_p, this);
        seekLayout = findViewById(R.id.short_video_layout_seek_rl);
        seekText = findViewById(R.id.short_video_layout_seek_tv);
        seekIcon = findViewById(R.id.short_video_layout_seek_iv);

        loadingView = findViewById(R.id.short_video_layout_video_loading_view);

        brightnessLayout = findViewById(R.id.short_video_layout_brightness_rl);
        brightnessText = findViewById(R.id.short_video_layout_brightness_tv);

        soundLayout = findViewById(R.id.short_video_layout_sound_rl);
        soundText = findViewById(R.id.short_video_layout_sound_tv);
        soundIcon = findViewById(R.id.short_video_layout_sound_iv);

        sliderText = findViewById(R.id.short_video_layout_slider_tv);

        errorLayout = findViewById(R.id.short_video_layout_error_rl);
        replayText = findViewById(R.id.short_video_layout_replay_tv);

        completeLayout = findViewById(R.id.series_short_video_complete_rl);
        completeBackLayout = findViewById(R.id.series_short_video_complete_back_rl);
        completeRestartLayout = findViewById(R.id.series_short_video_complete_restart_ll);

        // The back and restart controls and the retry icon all share this class's onClick, which
        // dispatches on view id.
        completeBackLayout.setOnClickListener(this);
        completeRestartLayout.setOnClickListener(this);

        findViewById(R.id.short_video_layout_retry_iv).setOnClickListener(this);

        completeView = findViewById(R.id.series_short_state_complete_container_p);

        // Scoping the provider to the hosting FragmentActivity returns the same view model
        // instance the activity and its other views get from it.
        Context context = getContext();
        if(context instanceof FragmentActivity){
            seriesViewModel = new ViewModelProvider((FragmentActivity) context).get(HanjuSeriesViewModel.class);
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback, every click, the back control included, only records the tracking
        // event.
        if (mCallback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()){
            case R.id.short_video_layout_retry_iv:
                // Retry sends code 10 and restart sends code 11, each with an empty Bundle.
                mCallback.onEvent(10, new Bundle());
                break;
            case R.id.series_short_video_complete_back_rl:
                // Back goes through the Activity's own back handling instead of finishing it
                // directly, so any back logic in the activity still runs.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
                break;
            case R.id.series_short_video_complete_restart_ll:
                mCallback.onEvent(11, new Bundle());
                break;
        }
        // Tracking is recorded on every path, including the early return above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setBrightViews(String text) {
        super.setBrightViews(text);
        brightnessText.setText(text);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);

        // completeView may still be null if a callback arrives before initViews. State 6 hands the
        // callback over again just before showing, so it is not lost.
        if(completeView != null && mCallback!= null){
            completeView.setMVideoCtrlCallback(mCallback);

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
        seekIcon.setImageResource(increment ? R.mipmap.play_portrait_gesture_forward
                : R.mipmap.play_portrait_gesture_rewind);
        seekText.setText(text);
    }

    @Override
    public void onProgressText(String sid, int playingNo) {
        super.onProgressText(sid, playingNo);
        // A negative playingNo shows the plain loading string; otherwise the episode number is
        // appended, e.g. 3 gives the playing prefix + "3集".
        String loadingText = playingNo < 0 ? getResources().getString(R.string.loading)
                : getResources().getString(R.string.playing_video_no) + playingNo + "集";
        loadingView.setLoadingText(loadingText);
    }

    @Override
    public void onMessage(int state, String msg) {
        super.onMessage(state,msg);
        // With a network, the text joins msg, the error-code label and the numeric state; for
        // example, msg "Timeout" with state 404 ends in "404". Offline, only the network-error
        // string is shown and msg is dropped.
        String text = NetworkUtil.isNetworkAvailable()
                    ? msg + getResources().getText(R.string.error_code) + state
                    : "" + getResources().getText(R.string.video_net_error);
        replayText.setText(text);
    }

    @Override
    protected void onStateChanged(int state, boolean isShow) {
        // GONE rather than INVISIBLE, so hidden panels take no layout space.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // Each state code toggles its own overlay, and codes other than 0 to 6 fall through
        // untouched.
        switch (state) {
            case 3:
                brightnessLayout.setVisibility(visibility);
                break;
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            case 2:
                soundLayout.setVisibility(visibility);
                break;
            case 0:
                // The loading view is shown and hidden through its own showLoading, not through a
                // plain visibility change.
                loadingView.showLoading(isShow);
                break;
            case 1:
                // 视频播放错误
                errorLayout.setVisibility(visibility);
                break;
            case 6:
                // 播放完成
                if(YoungModeManager.isYoungMode()){
                    completeLayout.setVisibility(visibility);
                    completeView.setVisibility(View.GONE);
                }else if(!SeriesCompleteHelper.Companion.canShowCompleteView(seriesInfo)){
                    completeView.setVisibility(View.GONE);
                    completeLayout.setVisibility(visibility);
                }else {
                    completeLayout.setVisibility(View.GONE);
                    completeView.setVisibility(visibility);
                    // The view model and callback are set again right before showing, so the
                    // complete view uses the current ones even if setCallback ran while it was
                    // null.
                    completeView.setMHanjuSeriesViewModel(seriesViewModel);
                    completeView.setMVideoCtrlCallback(mCallback);
                    completeView.showCompleteView(seriesInfo,102,null);
                }
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
        }
    }
}
