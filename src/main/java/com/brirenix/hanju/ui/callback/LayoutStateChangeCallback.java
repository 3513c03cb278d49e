package com.brirenix.hanju.ui.callback;

import android.app.Activity;
import android.graphics.Rect;

import androidx.core.util.Consumer;
import androidx.window.DisplayFeature;
import androidx.window.WindowLayoutInfo;

/**
 * Told by the window manager when the window's layout changes; tells its listener whether a fold
 * now runs across the window (wider than it is tall).
 */
public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {

    public interface LayoutChangeListener {
        void onLayoutChanged(boolean isHorizontalFold);
    }

    private final Activity mActivity;
    private LayoutChangeListener mListener;

    public LayoutStateChangeCallback(Activity activity) {
        mActivity = activity;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void accept(WindowLayoutInfo info) {
        // No listener or null info drops the update. So does a finishing activity, so a closing
        // page gets no layout change.
        if (mListener == null || info == null || mActivity.isFinishing()) {
            return;
        }
        boolean horizontal = false;
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            Rect bounds = feature.getBounds();
            // Only a fold wider than it is tall counts. One such feature is enough, and with no
            // features the result is false.
            if (feature.getType() == DisplayFeature.TYPE_FOLD && bounds.width() > bounds.height()) {
                horizontal = true;
            }
        }
        mListener.onLayoutChanged(horizontal);
    }
}
