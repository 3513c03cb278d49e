/*
 * Screen width in dp, as pixel width over density: 1080 px at density 3.0 gives 360.
 */
package com.gallatro;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {

    /** 屏幕宽度（dp） */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
