package com.brirenix.hanju.push;

import android.content.Context;

/**
 * Stand-in for the push service registration: no push vendor SDK can be had, so nothing is
 * registered and no device token ever arrives (BusEventUploadDeviceToken is never posted). The
 * routing of a push that opens the app (HanjuHomeActivity.handlePush, the "type" extra) works on
 * the intents it is given.
 */
public class PushRegistrar {

    /** Called by every page's onCreate; registers nothing. */
    public static void register(Context context) {
    }
}
