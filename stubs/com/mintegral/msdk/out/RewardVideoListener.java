package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ads SDK's reward video listener, which no package registry serves.
 */
public interface RewardVideoListener {

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onAdShow();

    void onLoadSuccess(String placementId, String unitId);

    void onShowFail(String errorMsg);

    void onVideoComplete(String placementId, String unitId);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);
}
