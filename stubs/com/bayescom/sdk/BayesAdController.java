package com.bayescom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Bayescom ad SDK's BayesAdController, which no package registry serves. There is
 * no ad network behind it: every load ends in no fill, reported to SplashAdInfo.onLoadFailed on the
 * main looper, so no material is delivered and there is no show, click or video progress to report.
 */
public class BayesAdController {

    private final SplashAdInfo adInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public BayesAdController(Context context, SplashAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    adInfo.onLoadFailed("no ad");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void reportImageShow(View view) {
    }

    public void reportClick(Context context, int x, int y, int width, int height) {
    }

    public void reportVideoClick(Context context, int index, int x, int y, int width, int height) {
    }

    public void reportVideoShow(int index, View view) {
    }

    public void reportVideoStart(int index) {
    }

    public void reportVideoFirstQuartile(int index) {
    }

    public void reportVideoMidpoint(int index) {
    }

    public void reportVideoThirdQuartile(int index) {
    }

    public void reportVideoComplete(int index) {
    }
}
