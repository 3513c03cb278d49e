package com.brirenix.hanju.cache;

import android.content.Context;

/**
 * Placeholder: MODEL writes this class; only the member the home page calls.
 */
public class CacheFileUtils {

    public static void checkCache(Context context) {
        throw new UnsupportedOperationException("not yet: MODEL");
    }
}
