package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * Labelled events, as EventTracker sends them.
 */
public class StatAgent {

    public static void onEvent(Context context, String eventId, String label) {
        // Same call as EventTracker.track with a label; nothing is added.
        EventTracker.track(context, eventId, label);
    }
}
