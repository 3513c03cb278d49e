package com.brirenix.hanju.media.implement.shortVideo;

import android.view.View;

import com.brirenix.hanju.media.view.VideoShortNetView;
import com.brirenix.tv.config.VideoConfig;
import com.ralmeza.common.base.network.NetworkUtil;

/**
 * The mobile-network notice of a short-video player: before a video plays on mobile data the
 * notice (with the video's length) covers the player until the user taps continue, unless the
 * config's "config_net_monitor" is 0.
 */
public class ShortVideoNetBinder {

    private final VideoShortNetView mNetView;
    private final VideoConfig mConfig;
    private final View mVideoView;
    private Runnable mOnContinue;
    private boolean mAccepted;

    public ShortVideoNetBinder(VideoShortNetView netView, VideoConfig config, View videoView) {
        mNetView = netView;
        mConfig = config;
        mVideoView = videoView;
        mNetView.setVisibility(View.GONE);
        mNetView.setListener(new VideoShortNetView.NetViewListener() {
            @Override
            public void onOrientationChanged(boolean isPortrait) {
            }

            @Override
            public void onContinueClick() {
                // Acceptance lasts for this binder's life: later intercept calls play straight
                // through, and hide() does not reset it.
                mAccepted = true;
                mNetView.setVisibility(View.GONE);
                if (mOnContinue != null) {
                    // The callback is cleared before it runs, so it runs at most once per notice,
                    // even on a second tap.
                    Runnable r = mOnContinue;
                    mOnContinue = null;
                    r.run();
                }
            }
        });
    }

    /**
     * True when the notice is shown instead of playing; onContinue then runs on the user's tap.
     */
    public boolean intercept(long lengthSeconds, Runnable onContinue) {
        // With no "config_net_monitor" value the default 1 keeps the notice on; only an explicit 0
        // turns it off.
        if (mAccepted || mConfig.getInt("config_net_monitor", 1) == 0 || !NetworkUtil.isMobileNetwork()) {
            return false;
        }
        mOnContinue = onContinue;
        mNetView.setVideoLength(lengthSeconds);
        mNetView.setVisibility(View.VISIBLE);
        // Raised to the top of its parent so it covers the player view rather than sitting under
        // it.
        mNetView.bringToFront();
        return true;
    }

    public void hide() {
        // A hidden notice leaves no play pending; a later intercept must hand in a new onContinue.
        mOnContinue = null;
        mNetView.setVisibility(View.GONE);
    }
}
