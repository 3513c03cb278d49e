package com.ralmeza.common.base.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the application context and the base address of the app's server for code that has no
 * context of its own. The application sets both when it starts; the base address again when the
 * server domain changes.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context mContext;
    private String mBaseUrl;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping only the application context means holding it for the life of the process pins
        // no activity.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        // Null until setBaseUrl runs. It can change later, so read it for each request rather than
        // keeping a copy.
        return mBaseUrl;
    }

    /** The app's own package info (version name and code, package name). */
    public PackageInfo getPackageInfo() {
        try {
            // The app's own package is always installed, so reaching the catch means mContext is
            // unusable; init must run first.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
