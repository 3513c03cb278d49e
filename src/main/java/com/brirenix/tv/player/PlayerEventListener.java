package com.brirenix.tv.player;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * What the video view reports to whoever drives playback: its surface, touches and gestures, and
 * the controllers' requests (events of ControllerVideoView.onEvent).
 */
public interface PlayerEventListener {

    /**
     * Can come more than once with a new texture; BaseVideoBridge releases its old Surface before
     * wrapping the new one.
     */
    void onSurfaceAvailable(SurfaceTexture surface);

    void onSurfaceDestroyed();

    void onViewSizeChanged(int width, int height);

    void onAudioFocusLost();

    void onSingleTap(MotionEvent event);

    void onDoubleTap();

    void onLongPressStart(MotionEvent event);

    void onLongPressEnd();

    /** A horizontal drag started. */
    void onSeekStart();

    /** Progress in percent; -1 keeps the player's own position. */
    void onSeekProgress(float progress);

    void onSeekConfirm();

    /** Relative seek of delta milliseconds. */
    void onSeekBy(int type, int delta);

    /**
     * BaseVideoBridge treats type 5 as the end of a horizontal drag, with value as its length in
     * milliseconds.
     */
    void onGestureResult(int type, int value);

    /** 1 double tap, 2 volume, 3 brightness. */
    void onGestureFinished(int type);

    void onVolumeChanged(float volume);

    void onControlsVisibilityChanged(boolean visible);

    /** Event 6: the top controllers send it for their cast button. */
    void onBackClick();

    void onMoreClick();

    void onPipClick();

    void onFullScreenRequest(boolean full);

    void onFullScreenToggle();

    /**
     * index -1 asks for the item after the loaded data; BaseVideoBridge passes it on as it is.
     */
    void onPlayIndex(int index, int level, boolean userInitiated);

    void onStateRequest(int state);

    void onDefinitionChanged(int index, int level, boolean trial);

    void onDefinitionSelected(int level, Bundle extra);

    void onSidChanged(String sid);

    void onLockChanged(boolean locked);

    void onRetry();

    void onReplay();

    void onVideoFillChanged(boolean filled);

    void onSpeedChanged(float speed, String from);

    void onPriorityDown(int priority);

    void onPriorityUp(int priority);

    void onExitRequest();

    /** An event of the page's own (a button of an overlay view), with its extras. */
    void onEvent(int event, Bundle extra);

    /** The jump-play hint was tapped: play its target (an episode of the series). */
    default void onJumpPlay(Object target, int level, boolean userInitiated) {
    }

    /** The user asked to play the episode from another source. */
    default void onSwitchSource() {
    }
}
