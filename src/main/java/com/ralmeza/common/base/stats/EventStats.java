package com.ralmeza.common.base.stats;

import android.content.Context;

import com.ralmeza.common.base.stat.EventTracker;

/**
 * Plain counted events, as EventTracker sends them.
 */
public class EventStats {

    public static void onEvent(Context context, String eventId) {
        // Passes straight through, with no label or attributes.
        EventTracker.track(context, eventId);
    }
}
