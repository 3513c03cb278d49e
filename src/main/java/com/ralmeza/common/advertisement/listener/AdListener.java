package com.ralmeza.common.advertisement.listener;

/**
 * Callbacks of an ad; each carries the ad type (4 = Bayes).
 */
public interface AdListener {

    /** The ad is on screen. */
    void onAdShown(int adType);

    /** The ad network counted the exposure. */
    void onAdExposed(int adType);

    /**
     * Carries the ad type like the other callbacks.
     */
    void onAdClicked(int adType);

    /** The ad is over (played out, or had nothing to show). */
    void onAdClosed(int adType);

    /** No ad came. */
    void onAdFailed(int adType);

    /** The ad's (current) length in seconds is known. */
    void onDurationReady(int duration);
}
