package com.brirenix.hanju.brightness;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Follows the system brightness: when the user changes it, the page's window takes the new
 * value, replacing a brightness the player may have set on it.
 */
public class BrightnessObserver extends ContentObserver {
    private final Activity mActivity;

    public BrightnessObserver(Activity activity) {
        // The main looper makes onChange run on the main thread, where the window may be changed.
        super(new Handler(Looper.getMainLooper()));
        mActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        int value = Settings.System.getInt(mActivity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // A 0 setting becomes 1 so the window never goes fully dark; 128 gives about 0.50, and a
        // missing setting (255) gives 1.0.
        lp.screenBrightness = Math.max(value, 1) / 255f;
        // The changed attributes take effect only once they are set back on the window.
        mActivity.getWindow().setAttributes(lp);
    }
}
