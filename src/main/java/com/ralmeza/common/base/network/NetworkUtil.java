/*
 * Maps the active network from ConnectivityManager onto four app-level types. The methods without
 * a context go through the application context in AppContextHolder, which must be set first.
 */
package com.ralmeza.common.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmeza.common.base.app.AppContextHolder;

/**
 * The state of the device's network. Types: 0 none, 1 other, 2 Wi-Fi, 3 mobile.
 */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_MOBILE = 3;

    public static int getNetworkType() {
        return getNetworkType(AppContextHolder.getInstance().getContext());
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not yet connected
        // all count as no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                // Any other transport, such as Ethernet or Bluetooth, counts as other, which
                // isNetworkAvailable still treats as online.
                return TYPE_OTHER;
        }
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != TYPE_NONE;
    }

    public static boolean isWifi() {
        return getNetworkType() == TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        return getNetworkType() == TYPE_MOBILE;
    }
}
