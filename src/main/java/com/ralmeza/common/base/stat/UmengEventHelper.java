package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * An Umeng event with the page's own label (for instance whose follow list it is).
 */
public class UmengEventHelper {

    public static void onEvent(Context context, String eventId, String label) {
        // The label is sent as given, and Umeng groups counts by it.
        EventTracker.track(context, eventId, label);
    }
}
