/*
 * Forwards events to EventTracker; recordDuration sends the duration as the event's numeric value.
 */
package com.ralmeza.common.base.stats;

import android.content.Context;

import com.ralmeza.common.base.stat.EventTracker;

/**
 * Counted events and durations (in milliseconds), as EventTracker sends them.
 */
public class StatsReporter {

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }

    public static void recordEvent(Context context, String eventId) {
        EventTracker.track(context, eventId);
    }

    public static void recordDuration(Context context, String eventId, long durationMs) {
        // EventTracker caps the value at Integer.MAX_VALUE milliseconds, about 24.8 days.
        EventTracker.trackValue(context, eventId, durationMs);
    }
}
