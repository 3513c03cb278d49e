package plugin.host.core.log;

import android.util.Log;

/**
 * Stand-in for the reading plugin host's PluginLog (no registry serves it): debug lines to logcat.
 */
public final class PluginLog {

    private PluginLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
