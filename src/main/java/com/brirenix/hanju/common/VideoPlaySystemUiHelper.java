/*
 * Adds portrait and colour-restore steps to VideoSystemUiHelper for the vertical player. Both
 * steps clear its full-screen state first.
 */
package com.brirenix.hanju.common;

import android.view.View;
import android.view.Window;

/**
 * System bars of the vertical full-screen player.
 */
public class VideoPlaySystemUiHelper extends VideoSystemUiHelper {
    public VideoPlaySystemUiHelper(Window window, View videoView) {
        super(window, videoView);
    }

    public void enterPortrait() {
        exitFullScreen();
    }

    public void restoreStatusBar(int color) {
        // The bars are shown again before the colour is applied.
        exitFullScreen();
        setStatusBarColor(color);
    }
}
