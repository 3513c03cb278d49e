package com.brirenix.hanju.tracker;

/**
 * Declarations only, for the player controllers (P14) to build; part P02 writes this class.
 */
public class EventTracker {

    public static class ClickTracker {
        public static void trackVideoAction(Object video, Object tags, String action) {
            throw new UnsupportedOperationException("not yet: P02");
        }

        public static void trackVideoAction(Object video, Object uid, Object tags, String action) {
            throw new UnsupportedOperationException("not yet: P02");
        }
    }
}
