/*
 * Passes network state changes from broadcasts to a listener set at construction, then logs the
 * intent action; any throwable is logged with the action instead of propagating.
 */
package vip.z4k.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sdk.lib.android.base.net.NetworkUtils;

public class SupervisorNetworkReceiver extends BroadcastReceiver {

  public static String TAG = "TitanSDK";

  private NetworkStateListener listener;

  public SupervisorNetworkReceiver(NetworkStateListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      if (this.listener != null) {
        // 判断网络状态
        if (NetworkUtils.isDisconnected(context)) {
          this.listener.onNetworkState(0);
        }
        int type = NetworkUtils.getNetworkType(context);
        this.listener.onNetworkState(type);
      }
      // Runs even with no listener, so each broadcast is logged.
      Log.d(
          TAG,
          String.format(
              "[BroadcastReceiver] intent=%s",
              intent != null ? intent.getAction() : "(null)"));
    } catch (Throwable throwable) {
      Log.e(
          TAG,
          String.format(
              "[BroadcastReceiver] intent=%s",
              intent != null ? intent.getAction() : "(null)"),
          throwable);
    }
  }

  /**
   * 网络状态变更通知
   */
  public interface NetworkStateListener {
    void onNetworkState(int type);
  }

}
