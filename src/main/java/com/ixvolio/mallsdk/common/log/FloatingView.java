/*
 * One FloatingMagnetView, built lazily, travels between screens: each resumed activity other than
 * DebugActivity gets it in its content view, and a pause takes it back off. add registers for
 * lifecycle callbacks once the application is known; later calls do nothing.
 */
package com.ixvolio.mallsdk.common.log;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvolio.mallsdk.common.MallContext;
import com.ixvolio.mallsdk.debug.DebugActivity;

/**
 * In debug mode, a "Debug" button floating over every screen of the app; a tap opens
 * DebugActivity, where the mall hosts are switched.
 */
public class FloatingView implements Application.ActivityLifecycleCallbacks {
    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView magnetView;
    /**
     * Set only after registration, so an add made before MallContext has the application can be
     * tried again.
     */
    private boolean added = false;

    private FloatingView() {
    }

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView add() {
        Application application = MallContext.INSTANCE.getContext();
        if (added || application == null) {
            return this;
        }
        added = true;
        application.registerActivityLifecycleCallbacks(this);
        return this;
    }

    private FloatingMagnetView obtainView(Activity activity) {
        if (magnetView == null) {
            // Built on the application context rather than an activity, since the same view moves
            // from activity to activity.
            magnetView = new FloatingMagnetView(activity.getApplicationContext());
            TextView label = new TextView(activity.getApplicationContext());
            label.setText("Debug");
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x99FF5722);
            // Eight dp in pixels, truncated: density 2.5 gives 20.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            label.setPadding(padding, padding, padding, padding);
            magnetView.addView(label);
            magnetView.setMagnetViewListener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView view) {
                }

                // The view's own context is the application, so the activity to start from is
                // taken from its parent, the current screen's content view.
                @Override
                public void onClick(FloatingMagnetView view) {
                    // 父布局为当前 Activity 的内容区
                    DebugActivity.Companion.startActivity(((ViewGroup) view.getParent()).getContext());
                }
            });
        }
        return magnetView;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // No button over DebugActivity itself, so a tap there cannot start it again.
        if (activity instanceof DebugActivity) {
            return;
        }
        FloatingMagnetView view = obtainView(activity);
        // A view has one parent at a time, so it leaves the previous screen before joining this
        // one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Placed at the end side, vertically centered, at its own size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only detaches when this activity's content is the parent; if another screen already
        // holds the view, it stays put.
        if (magnetView != null && magnetView.getParent() == activity.findViewById(android.R.id.content)) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
