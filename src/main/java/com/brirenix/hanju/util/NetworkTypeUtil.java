/*
 * Asks ConnectivityManager for the active network and maps it to one of the three constants.
 */
package com.brirenix.hanju.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network: 0 none, 1 Wi-Fi, 2 mobile (any other transport counts as mobile).
 */
public class NetworkTypeUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or one that is not yet connected all give
        // NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // An ethernet connection, for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
