package com.brirenix.tv.network.state;

import android.util.Log;

/**
 * Notes the kind of connection the device got back (Wi-Fi or mobile) for the player's log.
 */
public class NetworkStateReporter {

    private static final String TAG = "NetworkState";

    public static void report(boolean wifi) {
        // Only logs. false stands for every connection that is not Wi-Fi, which is logged as
        // mobile.
        Log.i(TAG, wifi ? "connected: wifi" : "connected: mobile");
    }
}
