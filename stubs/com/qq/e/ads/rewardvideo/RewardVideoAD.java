package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ads) SDK's reward video ad, which no package registry serves.
 * There is no ad network behind it: every load ends in no fill, reported to the listener's
 * onError on the main looper, and nothing is ever shown.
 */
public class RewardVideoAD {

    /** The error code the stand-in reports for a request that got no ad. */
    private static final int NO_FILL = 1;

    private final RewardVideoADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * appId and posId are ignored; the real SDK requests ads by them.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new AdError(NO_FILL, "no ad"));
                }
            }
        });
    }

    /** Shows the loaded ad; no load ever succeeds, so there is nothing to show. */
    public void showAD() {
    }
}
