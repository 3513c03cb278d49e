package com.brirenix.hanju.dlna;

import android.content.Context;

import com.brirenix.tv.bridge.VideoBridge;

/**
 * Keeps the video bridge of a page that went to the background while it casts, so that casting
 * can go on with it.
 */
public class DlnaManager {

    private static VideoBridge<?> sKeptBridge;

    /**
     * Kept only while a cast runs; otherwise nothing is kept.
     */
    public static void keepVideoBridge(Context context, VideoBridge<?> bridge) {
        // Each call replaces the kept bridge, so a call while no cast is ready also drops the one
        // kept before.
        sKeptBridge = AutoCastService.isCastReady() ? bridge : null;
    }

    static void release(VideoBridge<?> bridge) {
        // Compared by identity, so releasing one page's bridge leaves another page's bridge, kept
        // later, in place.
        if (sKeptBridge == bridge) {
            sKeptBridge = null;
        }
    }

    static VideoBridge<?> getKeptBridge() {
        return sKeptBridge;
    }
}
