/*
 * Turns battery broadcast intents into a whole percentage and hands it to an optional listener set
 * at construction, logging any failure instead of throwing.
 */
package vip.z4k.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

public class MonitorBatteryReceiver extends BroadcastReceiver {

    private BatteryLevelListener listener;

    public MonitorBatteryReceiver(BatteryLevelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division truncates, so level 45 on scale 50 gives 90; a scale of zero throws
            // and lands in the catch.
            int percent = (level * 100) / scale;
            // Zero or below and 100 or above all become 100, so a missing level extra (default 0)
            // reports full.
            if (percent <= 0 || 100 <= percent) {
                percent = 100;
            }
            if (listener != null) {
                listener.onBatteryLevel(percent);
            }
        } catch (Throwable throwable) {
            Log.e("TitanSDK", "recv battery change failed.", throwable);
        }
    }

    public interface BatteryLevelListener {
        void onBatteryLevel(int percent);
    }
}
