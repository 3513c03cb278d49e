package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a video page's player fragment above its detail fragment (each in its own container),
 * and switches the player between its top style (2), where the detail shows below it, and full
 * screen (1), where the player takes the screen, as the player asks. Back from the top style
 * closes the page.
 */
public class VideoFixer2 implements VideoTinyFragment.OnTinyListener {

    private static final String TAG_TINY = "video_tiny_fragment";
    private static final String TAG_DETAIL = "video_detail_fragment";

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private VideoTinyFragment playFragment;
    @IdRes
    private int detailContainerId;

    public VideoFixer2(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /** style: the player's style to start in (1 full screen, 2 top). */
    public void attachFragments(@IdRes int playContainerId, VideoTinyFragment playFragment,
                                @IdRes int detailContainerId, Fragment detailFragment, int style) {
        this.playFragment = playFragment;
        this.detailContainerId = detailContainerId;
        // The starting style goes in the fragment's arguments under "video_play_mode". Existing
        // arguments are kept and added to.
        Bundle args = playFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            playFragment.setArguments(args);
        }
        args.putInt("video_play_mode", style);
        playFragment.setTinyListener(this);
        // Both fragments go in one transaction, so they appear together.
        fragmentManager.beginTransaction()
                .replace(playContainerId, playFragment, TAG_TINY)
                .replace(detailContainerId, detailFragment, TAG_DETAIL)
                .commitAllowingStateLoss();
    }

    /** portrait: the detail shows below the player; else the player alone (full screen). */
    public void setPortraitLayout(boolean portrait) {
        // This is null before the container is in the layout, and then nothing changes.
        View detail = activity.findViewById(detailContainerId);
        if (detail != null) {
            detail.setVisibility(portrait ? View.VISIBLE : View.GONE);
        }
    }

    /** true when the player used the back press. */
    public boolean handleBackPressed() {
        return playFragment != null && playFragment.handleBackPressed();
    }

    /** landscape: the player asks for full screen; else for its top style. */
    @Override
    public void onOrientationRequest(boolean landscape) {
        if (playFragment == null) {
            return;
        }
        // SENSOR_LANDSCAPE allows either landscape side. Layout and style are set right away,
        // without waiting for the turn.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPortraitLayout(!landscape);
        playFragment.updateStyle(landscape ? 1 : 2);
    }

    /** The device turned: portrait shows the detail below the top player, landscape the player alone. */
    @Override
    public void onOrientationChanged(boolean isPortrait) {
        if (playFragment == null) {
            return;
        }
        setPortraitLayout(isPortrait);
        // 2 is the top style and 1 is full screen.
        playFragment.updateStyle(isPortrait ? 2 : 1);
    }

    @Override
    public void onFullScreenRequest() {
        if (playFragment != null) {
            // This toggles: from full screen to the top style, otherwise to full screen.
            onOrientationRequest(!playFragment.isFullScreen());
        }
    }

    @Override
    public void onTopRequest() {
        activity.finish();
    }

    @Override
    public void onTinyRelease() {
        if (playFragment != null) {
            // The listener is cleared before removal. Only the player is removed; the detail
            // fragment stays.
            playFragment.setTinyListener(null);
            fragmentManager.beginTransaction().remove(playFragment).commitAllowingStateLoss();
            playFragment = null;
        }
    }
}
