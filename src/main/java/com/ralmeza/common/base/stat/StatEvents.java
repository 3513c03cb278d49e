package com.ralmeza.common.base.stat;

import android.content.Context;

/**
 * Plain counted events, as EventTracker sends them.
 */
public class StatEvents {

    public static void track(Context context, String eventId) {
        // Passes straight through, with no label or attributes.
        EventTracker.track(context, eventId);
    }
}
