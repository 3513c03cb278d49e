package com.brirenix.hanju.common;

import android.content.Context;
import android.view.View;

/**
 * Sizes of the star page.
 */
public class MeasureUtil {
    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static void applyAspectRatio(float ratio, int margin, int count, View view, Context context) {
        DisplayUtils.setCellSize(0, ratio, margin, count, view, context);
    }

    /** A screen below 720 px across, where the page drops some decoration. */
    public static boolean isLowResolution() {
        // 720 is compared with the screen width in pixels, not dp.
        return DisplayUtils.getScreenWidth(null) < 720;
    }
}
