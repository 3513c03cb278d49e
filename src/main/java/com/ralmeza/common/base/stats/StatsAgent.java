/*
 * Forwards counted events to EventTracker. The labelled onEvent and onEventWithLabel send exactly
 * the same call, so either may be used.
 */
package com.ralmeza.common.base.stats;

import android.content.Context;

import com.ralmeza.common.base.stat.EventTracker;

/**
 * Counted events with or without a label, as EventTracker sends them.
 */
public class StatsAgent {

    public static void onEvent(Context context, String eventId) {
        EventTracker.track(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }
}
