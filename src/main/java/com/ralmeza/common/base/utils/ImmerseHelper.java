package com.ralmeza.common.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets an activity draw under the status bar: the bar turns see-through and the given top layout
 * takes its height as padding, in the given colour.
 */
public class ImmerseHelper {

    public static void setImmerse(View layout, Activity activity, int color) {
        // This lets content draw under the bar. Padding is set rather than added, so calling twice
        // does not stack it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        layout.setPadding(layout.getPaddingLeft(), ScreenUtils2.getStatusBarHeight(activity),
                layout.getPaddingRight(), layout.getPaddingBottom());
        layout.setBackgroundColor(color);
    }
}
