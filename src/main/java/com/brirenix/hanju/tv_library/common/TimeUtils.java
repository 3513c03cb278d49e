package com.brirenix.hanju.tv_library.common;

/**
 * The server's clock: every server answer carries its time (seconds), and the difference to the
 * device's clock is kept, so times compare with server timestamps even when the device clock is
 * off.
 */
public class TimeUtils {

    private static volatile long sOffsetMs;

    public static void setServerTime(long serverSeconds) {
        // Zero or negative server times are ignored, so the last offset stays.
        if (serverSeconds > 0) {
            // Example: a server 5 seconds ahead gives +5000. The field is volatile so other
            // threads see the new offset.
            sOffsetMs = serverSeconds * 1000 - System.currentTimeMillis();
        }
    }

    /** Server time in milliseconds. */
    public static long currentTimeMillis() {
        // Until the first server time arrives, the offset is 0 and this is the device clock.
        return System.currentTimeMillis() + sOffsetMs;
    }

    /** Server time in seconds. */
    public static long now() {
        return currentTimeMillis() / 1000;
    }
}
