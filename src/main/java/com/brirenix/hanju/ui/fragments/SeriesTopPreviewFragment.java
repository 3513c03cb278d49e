/*
 * Shows a thumbnail preview with a back button at the top of a series screen, and forwards taps
 * and orientation changes to a PlayListener that the host sets. A thumbnail URL can be supplied
 * before the views exist: setSeriesThumbIV stores it in mThumb, and onActivityCreated applies it
 * after first drawing the default image. Both click handlers and the configuration callback check
 * the listener for null, so events that arrive before setPlayListener are dropped. The annotated
 * lifecycle overrides call the superclass and then report the event to the Sensors Data tracker.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesTopPreviewFragment extends Fragment {
    private View mRootView;
    private ImageView mSeriesThumbIV;
    private RelativeLayout mBackRL;
    /**
     * Last URL passed to setSeriesThumbIV, kept so that onActivityCreated can apply it once the
     * views exist; null means the default image.
     */
    private String mThumb;
    private PlayListener mPlayListener;

    public interface PlayListener {
        void onOrientationChanged();
        void onBackPressed();
        void onPreviewClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_series_top_preview, container, false);
        mSeriesThumbIV = mRootView.findViewById(R.id.series_preview_thumb_iv);
        mBackRL = mRootView.findViewById(R.id.series_preview_back_rl);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default image is drawn first so the view has content when no URL was stored; a
        // stored URL then replaces it.
        mSeriesThumbIV.setImageResource(R.mipmap.series_top_play_back);
        if (mThumb != null) {
            setSeriesThumbIV(mThumb);
        }
        mBackRL.setOnClickListener(v -> {
            if (mPlayListener != null) {
                mPlayListener.onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A tap anywhere on the root view counts as a preview tap. The back area has its own click
        // listener, so it is clickable and handles its own taps, which therefore go to
        // onBackPressed rather than here.
        mRootView.setOnClickListener(v -> {
            if (mPlayListener != null) {
                mPlayListener.onPreviewClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change, not only a rotation, reaches the listener as
        // onOrientationChanged.
        if (mPlayListener != null) {
            mPlayListener.onOrientationChanged();
        }
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    /**
     * Stores the URL even when views are not built yet. Calling this before onCreateView only
     * stores the URL, which onActivityCreated applies later. A null URL falls back to the
     * default image.
     */
    public void setSeriesThumbIV(String thumbUrl) {
        mThumb = thumbUrl;
        // The views are not built yet, so only the stored URL is kept for onActivityCreated.
        if (mSeriesThumbIV == null) {
            return;
        }
        if (thumbUrl == null) {
            mSeriesThumbIV.setImageResource(R.mipmap.series_top_play_back);
            return;
        }
        // Glide loads the URL asynchronously and center-crops it to fill the ImageView.
        Glide.with(mSeriesThumbIV.getContext())
                .load(thumbUrl)
                .apply(RequestOptions.centerCropTransform())
                .into(mSeriesThumbIV);
    }

    private void initViewModel() {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
