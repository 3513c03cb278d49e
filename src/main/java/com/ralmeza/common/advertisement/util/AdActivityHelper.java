package com.ralmeza.common.advertisement.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Prepares a page that shows ad landing pages: hardware acceleration on, so web video plays.
 */
public class AdActivityHelper {

    public static void attach(Activity activity) {
        // The flag only takes effect if it is set before the window is shown. The mask limits the
        // change to the accelerated bit.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
