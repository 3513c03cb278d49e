/*
 * Turns visibility hints and resume/pause events into onVisible and onInvisible calls that
 * subclasses override to start and stop their work. mIsVisible remembers the last hint. onVisible
 * runs only once a view exists, either straight from a true hint or later from onResume.
 * onInvisible runs on a false hint that arrives after onCreate, or on pause while the fragment is
 * marked visible. Every lifecycle event is also passed to Sensors Data tracking.
 */
package com.brirenix.hanju.ui.fragments.base.lazy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LazyLoadFragment extends Fragment {

    private boolean mIsVisible = false;
    /**
     * Guards onInvisible, because a false hint can arrive before the fragment has been created.
     */
    private boolean mHasCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mHasCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsVisible) {
            onInvisible();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Coming back from a pause announces visibility again only for the fragment that holds the
        // visible hint.
        if (mIsVisible && canHandleVisible()) {
            onVisible();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            // A hint that arrives before onCreateView finds no view, so onVisible waits for the
            // next onResume.
            if (canHandleVisible()) {
                onVisible();
            }
        } else {
            mIsVisible = false;
            if (mHasCreated) {
                onInvisible();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,
                isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    private boolean canHandleVisible() {
        return getView() != null;
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(
                this, view, savedInstanceState);
    }
}
