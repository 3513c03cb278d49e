/*
 * Hands string lookups by resource id to DimenUtils.getString.
 */
package com.brirenix.hanju.resource.text;

import com.brirenix.hanju.util.res.DimenUtils;

public class StringResHelper {
    public static String getString(int stringRes) {
        return DimenUtils.getString(stringRes);
    }
}
