package com.ixvolio.mallsdk.webview.utils;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

/**
 * Starts the X5 core and keeps the web cache folder.
 */
public final class X5WebUtils {
    private static Application application;
    private static File cacheDir;

    private X5WebUtils() {
    }

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                X5LogUtils.d("x5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // false: X5 内核不可用，使用系统内核
                X5LogUtils.d("x5 view init finished, x5: " + isX5);
            }
        });
    }

    public static void initCache(Context context, String dirName) {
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
