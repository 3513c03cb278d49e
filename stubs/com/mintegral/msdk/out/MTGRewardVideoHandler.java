package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mintegral ads SDK's reward video handler, which no package registry serves.
 * There is no ad network behind it: every load ends in no fill (onVideoLoadFail on the main
 * looper), and show reports that no video is loaded.
 */
public class MTGRewardVideoHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;

    /**
     * The context and ids are ignored here, whereas the real handler uses the placement and unit
     * ids to request its ads.
     */
    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoLoadFail("no ad");
                }
            }
        });
    }

    public void show(String rewardId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowFail("no video loaded");
                }
            }
        });
    }
}
