package com.ralmeza.common.advertisement;

import android.content.Context;

import com.ralmeza.common.base.app.AppContextHolder;

/**
 * The app as the ad bridge knows it: its id there, its name and its category.
 */
public class AdSdkUtils {

    private static final String BRIDGE_APP_ID = "YOUR_BRIDGE_APP_ID";
    /** 应用分类：视频 */
    private static final String APP_CATEGORY = "video";

    public static String getAppId() {
        return BRIDGE_APP_ID;
    }

    public static String getAppName() {
        Context context = AppContextHolder.getInstance().getContext();
        // loadLabel falls back to the package name when the app has no label. AppContextHolder
        // must hold a context by now.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppCategory() {
        return APP_CATEGORY;
    }
}
