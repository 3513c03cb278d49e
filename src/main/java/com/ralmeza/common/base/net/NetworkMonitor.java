/*
 * Registers a receiver for connectivity-change broadcasts on start and removes it on stop, passing
 * the listener the current network type from NetworkUtil on each broadcast. start and stop must be
 * paired on the same context, because unregistering a receiver that is not registered throws.
 */
package com.ralmeza.common.base.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralmeza.common.base.network.NetworkUtil;

/**
 * Tells its listener the network type (as NetworkUtil gives it) each time the connection changes,
 * between start and stop.
 */
public class NetworkMonitor {

    public interface OnNetworkChangeListener {
        void onNetworkChanged(int netState);
    }

    private final OnNetworkChangeListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is read fresh from ConnectivityManager through the broadcast's context, not
            // from the intent's extras.
            mListener.onNetworkChanged(NetworkUtil.getNetworkType(context));
        }
    };

    public NetworkMonitor(OnNetworkChangeListener listener) {
        mListener = listener;
    }

    public void start(Context context) {
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop(Context context) {
        context.unregisterReceiver(mReceiver);
    }
}
