/*
 * Wraps one BayesAdController for banner slots. requestBanner creates it with this agent as its
 * SplashAdInfo, so the ad spot, media id, key and app version all come from the CarpPlacement.
 * When pictures arrive, up to count of them become BayesBannerData carrying the configured stay
 * time and go to the listener in one list. The same controller then reports shows and clicks for
 * those banners until release, after which reports and reloads are skipped.
 */
package com.brirenix.hanju.ad.bayes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bayescom.sdk.AdMaterial;
import com.bayescom.sdk.BayesAdController;
import com.bayescom.sdk.SplashAdInfo;
import com.brirenix.hanju.model.bean.carp.CarpPlacement;
import com.gallatro.RichMediaAd;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests banners from the Bayes ad network for the placement the carp config gives (channel
 * "by") and reports their shows and clicks. Only picture banners are used; with no fill nothing is
 * delivered and the server banners stay alone.
 */
public class BayesBannerAgent implements SplashAdInfo {

    public interface BayesBannerListener {
        void onBayesBannerLoaded(List<BayesBannerData> dataList);
    }

    /** 最多插入的横幅数 */
    private final int count;
    private final BayesBannerListener listener;
    private final CarpPlacement placement;
    /** 每张横幅停留秒数 */
    private final int duration;
    private BayesAdController controller;

    /**
     * count caps the delivered list; duration, in seconds, is copied unchanged into every banner.
     */
    public BayesBannerAgent(int count, BayesBannerListener listener, CarpPlacement placement, int duration) {
        this.count = count;
        this.listener = listener;
        this.placement = placement;
        this.duration = duration;
    }

    public void requestBanner() {
        controller = new BayesAdController(AppContextHolder.getInstance().getContext(), this);
        controller.loadAd();
        // The request is tracked as soon as the load starts, whether or not it fills.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_bp_request");
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    public void reportShow(View view) {
        if (controller != null) {
            controller.reportImageShow(view);
        }
    }

    public void performClick(Context context, int clickX, int clickY, int width, int height) {
        if (controller != null) {
            controller.reportClick(context, clickX, clickY, width, height);
        }
    }

    @Override
    public String getAdspotId() {
        return placement.getPlaceId();
    }

    @Override
    public String getAppVer() {
        // Null when the placement carries no app info.
        return placement.getAppInfo() != null ? placement.getAppInfo().getVname() : null;
    }

    @Override
    public String getMediaId() {
        return placement.getAppId();
    }

    @Override
    public String getMediaKey() {
        return placement.getAk();
    }

    @Override
    public String getSeriesSid() {
        return null;
    }

    /**
     * Left empty: video material is not used, only the bitmaps in onMaterialLoaded.
     */
    @Override
    public void setVideoMode() {
    }

    @Override
    public void onShow() {
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_bp_show");
    }

    @Override
    public void reload() {
        if (controller != null) {
            controller.loadAd();
        }
    }

    @Override
    public void onLoadFailed(String exception) {
        // Only tracked; the listener hears nothing, so the server banners stay alone.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_bp_fail", exception);
    }

    @Override
    public void onMaterialLoaded(Map<Integer, String> adCodes, List<Bitmap> bitmapList, List<String> gifs,
                                 List<AdMaterial> videos, RichMediaAd richMediaAd, boolean isCached, boolean shortTimeOut) {
        // No pictures, or material arriving after release, delivers nothing.
        if (bitmapList == null || bitmapList.isEmpty() || controller == null) {
            return;
        }
        List<BayesBannerData> dataList = new ArrayList<>();
        for (Bitmap bitmap : bitmapList) {
            // Null bitmaps are skipped and do not count toward the cap: count 2 with [a, null, b,
            // c] gives [a, b].
            if (bitmap != null && dataList.size() < count) {
                dataList.add(new BayesBannerData(bitmap, duration));
            }
        }
        // An empty list is never delivered, so the listener sees between one and count items.
        if (!dataList.isEmpty() && listener != null) {
            listener.onBayesBannerLoaded(dataList);
        }
    }
}
