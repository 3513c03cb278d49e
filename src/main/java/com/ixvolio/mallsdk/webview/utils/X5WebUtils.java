package com.ixvolio.mallsdk.webview.utils;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

/**
 * Sets up the web engine for X5WebView and keeps the web cache folder.
 */
public final class X5WebUtils {
    /**
     * Null until init runs; ToastUtils checks for that before showing anything.
     */
    private static Application application;
    private static File cacheDir;

    private X5WebUtils() {
    }

    public static void init(Context context) {
        // Keeps the Application, not the given context, so an Activity passed in is not held past
        // its life.
        application = (Application) context.getApplicationContext();
        // The X5 engine is fetched from its maker's servers at run time, which this build does
        // not do: pages run in the system WebView that the TBS classes wrap.
        QbSdk.forceSysWebView();
        X5LogUtils.d("x5 core off, system WebView");
    }

    public static void initCache(Context context, String dirName) {
        // Null until initCache runs. The folder lives under the app cache, which the system may
        // clear.
        cacheDir = new File(context.getCacheDir(), dirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
