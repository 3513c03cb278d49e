package com.brirenix.hanju.utils.res;

import com.brirenix.hanju.util.res.DimenUtils;

/**
 * String and dimension resources without a context at hand.
 */
public class ResUtil {
    /**
     * Same rule as DimenUtils.getString: with no arguments the text is returned unformatted.
     */
    public static String getStringValue(int stringRes, Object... formatArgs) {
        return DimenUtils.getString(stringRes, formatArgs);
    }

    public static float getDimen(int dimenRes) {
        return DimenUtils.getDimension(dimenRes);
    }
}
