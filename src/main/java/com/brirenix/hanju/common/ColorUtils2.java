package com.brirenix.hanju.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.litepal.LitePalApplication;

/**
 * Colour of a colour resource, as the current (day / night) theme resolves it.
 */
public class ColorUtils2 {
    public static int getColor(int colorRes) {
        // Without a context the colour is resolved through the application context.
        return getColor(LitePalApplication.getContext(), colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int colorInt(int colorRes) {
        return getColor(colorRes);
    }

    public static int resolveColor(int colorRes) {
        return getColor(colorRes);
    }
}
