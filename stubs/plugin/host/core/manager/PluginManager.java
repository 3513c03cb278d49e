package plugin.host.core.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the reading plugin host's PluginManager (no registry serves it): the app carries
 * no plugin file, so no plugin is ever installed, an install reports that there is no plugin
 * file, and a launch starts nothing.
 */
public final class PluginManager {

    public interface InstallCallback {
        void onError(int code, String message);

        void onHasNoPluginFile();

        void onInstall(boolean isDone);
    }

    public interface LaunchCallback {
        int[] getLaunchOptions();

        void onLaunchStarted();

        void onLaunchFinished();

        void onPrepareIntent(Intent intent);
    }

    private PluginManager() {
    }

    public static boolean isPluginInstalled() {
        return false;
    }

    public static void installPlugin(Activity activity, InstallCallback callback) {
        callback.onHasNoPluginFile();
    }

    public static void launchPlugin(Activity activity, LaunchCallback callback) {
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    }
}
