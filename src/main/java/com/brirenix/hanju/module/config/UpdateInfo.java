/*
 * Keeps the build the server last offered in the app preferences: save writes its version code,
 * version name and download address from one result, and each getter reads one value back, giving
 * 0 or null until a save has run.
 */
package com.brirenix.hanju.module.config;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

/**
 * The latest build the server last offered (ApkUpdater.checkUpdate), kept across launches for the
 * home page's update banner.
 */
public class UpdateInfo {

    private static final String KEY_VERSION_CODE = "update_latest_version_code";
    private static final String KEY_VERSION = "update_latest_version";
    private static final String KEY_DOWNLOAD_URL = "update_download_url";

    /**
     * result must not be null, since its getters are called directly.
     */
    public static void save(ApkUpdateResult result) {
        AppPref.putInt(KEY_VERSION_CODE, result.getVersionCode());
        AppPref.putString(KEY_VERSION, result.getCurrentVersion());
        AppPref.putString(KEY_DOWNLOAD_URL, result.getDownloadUrl());
    }

    public static int getLatestVersionCode() {
        // 0 means no offer has been saved yet.
        return AppPref.getInt(KEY_VERSION_CODE, 0);
    }

    public static String getCurrentVersion() {
        return AppPref.getString(KEY_VERSION, null);
    }

    public static String getDownloadUrl() {
        return AppPref.getString(KEY_DOWNLOAD_URL, null);
    }
}
