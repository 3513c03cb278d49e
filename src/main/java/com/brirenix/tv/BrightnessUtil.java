package com.brirenix.tv;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0..255 scale of the system setting. The player changes only its own
 * window's brightness, never the system setting.
 */
public class BrightnessUtil {

    /**
     * The window's own brightness when an Activity has set one, else the system brightness.
     */
    public static int getBrightness(Context context) {
        if (context instanceof Activity) {
            float windowBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A negative screenBrightness means the window follows the system. 0..1 is scaled to
            // 0..255, so 0.5 gives 127.
            if (windowBrightness >= 0) {
                return (int) (windowBrightness * 255);
            }
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Full brightness is assumed when the system setting is missing.
            return 255;
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Out-of-range input is clamped: 300 gives 1.0, -5 gives 0.0, and 128 gives about 0.502.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
