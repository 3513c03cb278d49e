package lib.core.internal.common.util;

import android.util.Log;

/**
 * Stand-in for the Titan SDK core library's SdkLog (no registry serves it): errors to logcat.
 */
public final class SdkLog {

    private SdkLog() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
