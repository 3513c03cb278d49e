package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * Counted events with or without a label, as EventTracker sends them.
 */
public class StatHelper {

    public static void onEvent(Context context, String eventId) {
        // Both forms pass straight through to EventTracker unchanged.
        EventTracker.track(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }
}
