/*
 * Holds a window and the player view. enterFullScreen sets the window's full-screen flag and ORs
 * the hide flags into the decor view's system UI visibility; exitFullScreen undoes both. The
 * paired names (enterFullscreen, onFullScreen, onTop, setBarsVisible) only forward to these. Each
 * method that uses the window returns early once release() has nulled it. setStatusBarColor passes
 * the null on to WindowUtils, which ignores it.
 */
package com.brirenix.hanju.common;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bars around a player: hidden in full screen, shown again when the player returns to
 * its place on the page. release() shows them and lets go of the window.
 */
public class VideoSystemUiHelper {
    /**
     * Immersive sticky lets a swipe show the bars for a moment without leaving the hidden state;
     * the same mask is cleared on exit.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private Window mWindow;
    private View mVideoView;

    public VideoSystemUiHelper(Window window, View videoView) {
        mWindow = window;
        mVideoView = videoView;
    }

    public void enterFullScreen() {
        if (mWindow == null) {
            return;
        }
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = mWindow.getDecorView();
        // OR keeps whatever other visibility bits the page set, e.g. LAYOUT_FULLSCREEN from
        // WindowUtils.setTransparentStatusBar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_FLAGS);
        if (mVideoView != null) {
            // exitFullScreen leaves keep-screen-on set; only release() turns it off.
            mVideoView.setKeepScreenOn(true);
        }
    }

    public void exitFullScreen() {
        if (mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = mWindow.getDecorView();
        // Clears only the three hide bits, so layout bits such as LAYOUT_FULLSCREEN stay in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_FLAGS);
    }

    public void enterFullscreen() {
        enterFullScreen();
    }

    public void exitFullscreen() {
        exitFullScreen();
    }

    public void onFullScreen() {
        enterFullScreen();
    }

    public void onTop() {
        exitFullScreen();
    }

    /**
     * Changes only the window's FLAG_FULLSCREEN; the decor hide bits set by enterFullScreen are
     * left as they are.
     */
    public void showStatusBar(boolean show) {
        if (mWindow == null) {
            return;
        }
        if (show) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setBarsVisible(boolean visible) {
        showStatusBar(visible);
    }

    public void setStatusBarColor(int color) {
        WindowUtils.setStatusBarColor(mWindow, color);
    }

    public void release() {
        exitFullScreen();
        if (mVideoView != null) {
            mVideoView.setKeepScreenOn(false);
        }
        // From here every window method returns at its null check.
        mWindow = null;
        mVideoView = null;
    }
}
