package com.brirenix.hanju.util.res;

import org.litepal.LitePalApplication;

/**
 * Resource values without a context at hand. The px*_750 dimens are sizes of the 750 px wide
 * design, declared in dp so that they scale with the screen width.
 */
public class DimenUtils {
    public static float getDimension(int dimenRes) {
        return LitePalApplication.getContext().getResources().getDimension(dimenRes);
    }

    /**
     * Without arguments the text comes as written, so a caller may format a "%s" text itself.
     */
    public static String getString(int stringRes, Object... formatArgs) {
        // With no arguments the text skips String.format, which would throw on a bare "%s" with
        // nothing to fill it.
        if (formatArgs.length == 0) {
            return LitePalApplication.getContext().getString(stringRes);
        }
        return LitePalApplication.getContext().getString(stringRes, formatArgs);
    }
}
