package com.ralmeza.common.base.stat;

import android.content.Context;

import java.util.Map;

/**
 * Declarations only, for the app shell (P08b) to build; part P02 writes this class.
 */
public class EventTracker {
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        throw new UnsupportedOperationException("not yet: P02");
    }

    public static void pageStart(Context context) {
        throw new UnsupportedOperationException("not yet: P02");
    }

    public static void pageEnd(Context context) {
        throw new UnsupportedOperationException("not yet: P02");
    }

    public static void track(Context context, String eventId) {
        throw new UnsupportedOperationException("not yet: P02");
    }

    public static void track(Context context, String eventId, String label) {
        throw new UnsupportedOperationException("not yet: P02");
    }
}
