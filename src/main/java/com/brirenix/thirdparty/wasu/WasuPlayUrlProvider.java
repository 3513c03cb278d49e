package com.brirenix.thirdparty.wasu;

import android.content.Context;

import com.nornezo.vod.WasuVodController;

/**
 * Signed play addresses for Wasu sources, from the Wasu VOD SDK.
 */
public class WasuPlayUrlProvider {

    /**
     * Loads the SDK's native library and refreshes its safe key when it is due.
     */
    public static void init(Context context) {
        // Call before getPlayUrl, so the native library is loaded before any address is signed.
        WasuVodController.getInstance(context).initConfig();
    }

    /**
     * The signed address of the source; name is the media name, time the signing time
     * (yyyyMMddHHmm; empty for the current time).
     */
    public static String getPlayUrl(Context context, String playUrl, String cid, String vid, String name,
                                    String time, boolean isM3U8) {
        // isM3U8 picks the format, M3U8 or MP4; the other arguments go to the SDK as given.
        return WasuVodController.getInstance(context).create(playUrl, cid, vid, name, time,
                isM3U8 ? WasuVodController.VODFORMAT.M3U8 : WasuVodController.VODFORMAT.MP4);
    }
}
