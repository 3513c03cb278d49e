package com.brirenix.hanju.tv_library.media.tracker;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a page's player fragment in a fixed container (where VideoTracker makes it follow a list
 * item), and switches it between its normal style (0) and full screen (1) as it asks.
 */
public class VideoFixer implements VideoTinyFragment.OnTinyListener {

    private static final String TAG_TINY = "video_tiny_fragment";

    private final FragmentManager fragmentManager;
    private VideoTinyFragment fragment;

    public VideoFixer(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public void show(@IdRes int containerId, VideoTinyFragment fragment) {
        // The previous fragment is removed and its listener cleared first, so it stops calling
        // back.
        release();
        this.fragment = fragment;
        fragment.setTinyListener(this);
        // commitAllowingStateLoss works after onSaveInstanceState. Such a change can be lost if
        // the activity is restored.
        fragmentManager.beginTransaction().replace(containerId, fragment, TAG_TINY).commitAllowingStateLoss();
    }

    /** Takes the player fragment out. */
    public void release() {
        if (fragment != null) {
            // The listener is cleared before removal, so callbacks during teardown do not reach
            // this object.
            fragment.setTinyListener(null);
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }
    }

    /** true when the player used the back press (to leave full screen). */
    public boolean handleBackPressed() {
        return fragment != null && fragment.handleBackPressed();
    }

    /** fullScreen: it is in full screen now, so the request is to leave it; else to enter it. */
    @Override
    public void onOrientationRequest(boolean fullScreen) {
        if (fragment != null) {
            // true gives 0 (normal) and false gives 1 (full screen).
            fragment.updateStyle(fullScreen ? 0 : 1);
        }
    }

    @Override
    public void onFullScreenRequest() {
        onOrientationRequest(true);
    }

    @Override
    public void onTopRequest() {
        if (fragment != null) {
            fragment.updateStyle(0);
        }
    }

    @Override
    public void onTinyRelease() {
        if (fragment != null && fragment.isFullScreen()) {
            // The player leaves full screen before being set back to its normal style.
            fragment.switchOrientation();
        }
        onTopRequest();
    }
}
