/*
 * Forwards counting calls to EventTracker.track: countEvent passes a label, and increaseCount
 * passes the event id alone.
 */
package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * Block counters of the home tabs: a click counted with its position, a show counted once.
 */
public class StatCounter {

    public static void countEvent(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }

    public static void increaseCount(Context context, String eventId) {
        EventTracker.track(context, eventId);
    }
}
