package com.ixvolio.mallsdk.videoplayer.listener

/**
 * Told of the video view's changes: playerState (its screen mode) and playState (the
 * BaseIjkVideoView.STATE_* of the playback).
 */
interface OnVideoViewStateChangeListener {
    fun onPlayerStateChanged(playerState: Int)

    /**
     * Called after currentPlayState already holds the value, on every set, repeats included.
     */
    fun onPlayStateChanged(playState: Int)
}
