/*
 * Wraps one BayesAdController per feed request. start creates it with this agent as the
 * SplashAdInfo, so the request carries the placement's ids, key and app version plus the series id
 * through getSeriesSid. On material with a picture, one BayesStreamUnit holding the first picture
 * and a title goes to the callback. The feed then calls bindImage and reportClick on the same
 * agent, which forward to the controller until release. Each tracked event carries the scene as
 * its extra value.
 */
package com.brirenix.hanju.ad.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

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
import java.util.TreeMap;

/**
 * Requests in-feed ads from the Bayes ad network for a carp placement (channel "by") and reports
 * their shows and clicks. The scene tells the feeds apart in the stats (1 related videos, 2 a
 * series' dynamics); the series id goes with the request. With no fill nothing is delivered.
 */
public class BayesStreamAgent implements SplashAdInfo {

    public interface StreamAgentCallback {
        void onStreamLoaded(List<BayesStreamUnit> streams);
    }

    private final int scene;
    private final StreamAgentCallback callback;
    private final CarpPlacement placement;
    private final String sid;
    private BayesAdController controller;

    /**
     * scene only labels the stat events; sid is only returned to the SDK through getSeriesSid.
     */
    public BayesStreamAgent(int scene, StreamAgentCallback callback, CarpPlacement placement, String sid) {
        this.scene = scene;
        this.callback = callback;
        this.placement = placement;
        this.sid = sid;
    }

    public void start() {
        controller = new BayesAdController(AppContextHolder.getInstance().getContext(), this);
        controller.loadAd();
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_stream_request", String.valueOf(scene));
    }

    public void release() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    /**
     * Reports the show once the unit's picture is in an ImageView; after release nothing is
     * reported.
     */
    public void bindImage(ImageView imageView) {
        if (controller != null) {
            controller.reportImageShow(imageView);
        }
    }

    public void reportClick(Context context, int x, int y, int width, int height) {
        if (controller != null) {
            controller.reportClick(context, x, y, width, height);
        }
    }

    @Override
    public String getAdspotId() {
        return placement.getPlaceId();
    }

    @Override
    public String getAppVer() {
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
        return sid;
    }

    /**
     * Left empty: videos are never used, only the first bitmap.
     */
    @Override
    public void setVideoMode() {
    }

    @Override
    public void onShow() {
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_stream_show", String.valueOf(scene));
    }

    @Override
    public void reload() {
        if (controller != null) {
            controller.loadAd();
        }
    }

    @Override
    public void onLoadFailed(String exception) {
        // Unlike the banner agent, the failure text is not tracked, only the scene, and the
        // callback is not called.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_stream_fail", String.valueOf(scene));
    }

    /** Picture ads only; the text is the ad's first text material, by code. */
    @Override
    public void onMaterialLoaded(Map<Integer, String> adCodes, List<Bitmap> bitmapList, List<String> gifs,
                                 List<AdMaterial> videos, RichMediaAd richMediaAd, boolean isCached, boolean shortTimeOut) {
        // The first bitmap itself must be present; a null first entry drops the ad even if later
        // ones exist.
        if (bitmapList == null || bitmapList.isEmpty() || bitmapList.get(0) == null || controller == null) {
            return;
        }
        String title = null;
        if (adCodes != null && !adCodes.isEmpty()) {
            // TreeMap orders by code, so the lowest code wins: {3: "B", 1: "A"} gives "A"; with no
            // codes the title stays null.
            title = new TreeMap<>(adCodes).firstEntry().getValue();
        }
        List<BayesStreamUnit> streams = new ArrayList<>();
        // A one-item list whatever the number of bitmaps.
        streams.add(new BayesStreamUnit(title, bitmapList.get(0)));
        if (callback != null) {
            callback.onStreamLoaded(streams);
        }
    }
}
