package com.ralmeza.common.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen and the status bar, and the media volume.
 */
public class ScreenUtils2 {

    private static DisplayMetrics metrics() {
        // System resources describe the whole display in its current orientation, not the app's
        // own configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The screen's height when held sideways: its shorter side.
     */
    public static int getLandscapeScreenHeight() {
        // Gives the shorter side whatever the current orientation, e.g. 1080x2340 gives 1080.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenCenterX() {
        return getScreenWidth() / 2;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looked up by name among the platform's resources; gives 0 when the platform has no such
        // dimension.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The media volume as a fraction of its maximum, 0 to 1.
     */
    public static float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A maximum of 0 gives 0 instead of dividing by zero; e.g. 7 of 15 gives about 0.47.
        return max == 0 ? 0f : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
