/*
 * One process-wide builder caches the package name. On each call it puts the play fields, the SDK
 * version, the device model, the OS release and the current time into a JSON object and returns
 * its text.
 */
package com.nornezo.stat;

import android.content.Context;
import android.os.Build;

import com.nornezo.config.Constants;
import com.nornezo.utils.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of one play statistic: what was played, on which channel, from what device and when.
 * AnalyticsUtil encrypts it and posts it.
 */
public class PlayStatBuilder {

    private static PlayStatBuilder sInstance;

    private final String mPackageName;

    private PlayStatBuilder(Context context) {
        mPackageName = context.getApplicationContext().getPackageName();
    }

    /**
     * synchronized so concurrent first calls make only one instance; contexts passed after the
     * first one are ignored.
     */
    public static synchronized PlayStatBuilder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayStatBuilder(context);
        }
        return sInstance;
    }

    /**
     * A null argument is left out, because org.json's put with a null value removes the key.
     */
    public String build(String ccid, String cname, String event, String channel, String videoUrl) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("ccid", ccid);
            stat.put("cname", cname);
            stat.put("event", event);
            stat.put("channel", channel);
            stat.put("url", videoUrl);
            stat.put("sdk_version", Constants.SDK_VERSION);
            stat.put("package", mPackageName);
            stat.put("model", Build.MODEL);
            stat.put("os", Build.VERSION.RELEASE);
            stat.put("time", ToolUtil.getDateCompleteStr(System.currentTimeMillis()));
        } catch (JSONException e) {
            // A failed put still returns the keys added before it.
            e.printStackTrace();
        }
        return stat.toString();
    }
}
