package com.brirenix.hanju.media.implement.adv;

import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;

/**
 * Plays a web video's ad clips before it. When the last clip ends, a clip can't be played, or the
 * viewer skips, the page is told once (setOnFinished) and the video itself goes on.
 */
public class AdvVideoBridge extends VideoBridge<AdvPlaylist> implements AdvVideoView.AdvControlListener {

    private AdvEventListener mEventListener;
    private Runnable mOnFinished;
    private boolean mFinished;

    public AdvVideoBridge(AdvPlaylist playlist, AdvVideoView videoView, VideoConfig config) {
        super(playlist, videoView, config);
        // Skip and detail taps on the ad view come back to this bridge.
        videoView.setAdvControlListener(this);
    }

    public void setEventListener(AdvEventListener listener) {
        mEventListener = listener;
    }

    public void setOnFinished(Runnable onFinished) {
        mOnFinished = onFinished;
    }

    public void stop() {
        release();
    }

    @Override
    public void onPlayComplete() {
        // Only the last clip (nextIndex -1) or a missing info ends the ads; any other clip moves
        // on to the next one.
        if (getPlayInfo() != null && getPlayInfo().nextIndex != -1) {
            super.onPlayComplete();
        } else {
            finish();
        }
    }

    @Override
    public void onPlayError(int errorCode, String errorInfo) {
        finish();
    }

    @Override
    public void onError(int errorCode, int videoId) {
        finish();
    }

    @Override
    public void onSkipClick() {
        finish();
    }

    @Override
    public void onDetailClick() {
        if (mEventListener != null) {
            mEventListener.onDetailClick(getContext());
        }
    }

    /**
     * Runs the page's callback at most once, even if an error, a skip and the end of the last clip
     * all arrive.
     */
    private void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mOnFinished != null) {
            mOnFinished.run();
        }
    }
}
