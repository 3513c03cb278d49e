/*
 * Reads a dimension or a string resource by its id, passing each call straight to DimenUtils.
 */
package com.brirenix.hanju.support.resource;

import com.brirenix.hanju.util.res.DimenUtils;

public class ResourceHelper {
    public static float getDimension(int dimenRes) {
        return DimenUtils.getDimension(dimenRes);
    }

    public static String getString(int stringRes) {
        return DimenUtils.getString(stringRes);
    }
}
