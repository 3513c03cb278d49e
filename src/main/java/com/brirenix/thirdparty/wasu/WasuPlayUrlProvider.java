package com.brirenix.thirdparty.wasu;

import android.content.Context;

/**
 * Placeholder (declarations only) until P01 lands the real class.
 */
public class WasuPlayUrlProvider {

    public static void init(Context context) {
        throw new UnsupportedOperationException("not yet: P01");
    }

    public static String getPlayUrl(Context context, String playUrl, String cid, String vid, String s3,
            String s4, boolean isM3u8) {
        throw new UnsupportedOperationException("not yet: P01");
    }
}
