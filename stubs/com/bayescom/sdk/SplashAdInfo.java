package com.bayescom.sdk;

import android.graphics.Bitmap;

import com.gallatro.RichMediaAd;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bayescom ad SDK's SplashAdInfo, which no package registry serves: the app's side
 * of an ad request, giving the SDK the ids it asks for and taking its callbacks.
 */
public interface SplashAdInfo {

    String getAdspotId();

    String getAppVer();

    String getMediaId();

    String getMediaKey();

    String getSeriesSid();

    /** The ad is a video ad; called before its material is delivered. */
    void setVideoMode();

    /** The ad was shown and counted as an exposure. */
    void onShow();

    /** The SDK asks for the ad to be requested again. */
    void reload();

    void onLoadFailed(String exception);

    /**
     * The ad's material: images (bitmaps and gif URLs), videos, or a rich-media ad, keyed ad codes;
     * isCached when it came from the SDK's cache, shortTimeOut when the request ran short of time.
     */
    void onMaterialLoaded(Map<Integer, String> adCodes, List<Bitmap> bitmapList, List<String> gifs,
            List<AdMaterial> videos, RichMediaAd richMediaAd, boolean isCached, boolean shortTimeOut);
}
