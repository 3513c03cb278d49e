package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * Counts a show or click event, optionally with a label (such as the item position).
 */
public class EventCounter {

    public static void countEvent(Context context, String eventId) {
        // Forwards unchanged; the label form below lets Umeng split counts by label.
        EventTracker.track(context, eventId);
    }

    public static void countEvent(Context context, String eventId, String label) {
        EventTracker.track(context, eventId, label);
    }
}
