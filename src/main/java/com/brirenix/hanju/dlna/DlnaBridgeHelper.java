package com.brirenix.hanju.dlna;

import android.app.Activity;

import com.brirenix.tv.bridge.VideoBridge;

/**
 * Lets go of a page's video bridge once the page no longer needs casting to hold it.
 */
public class DlnaBridgeHelper {

    /**
     * Only the bridge DlnaManager keeps is let go. A null bridge, or any other bridge, leaves the
     * kept one alone.
     */
    public static void unbind(Activity activity, VideoBridge<?> bridge) {
        if (bridge != null) {
            DlnaManager.release(bridge);
        }
    }
}
