package sdk.lib.android.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Titan SDK base library's NetworkUtils (no registry serves it): the active
 * network from ConnectivityManager, as 0 = none, 1 = Wi-Fi, 2 = mobile, 3 = any other.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isDisconnected(Context context) {
        return getNetworkType(context) == 0;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
