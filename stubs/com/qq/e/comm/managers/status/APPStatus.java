package com.qq.e.comm.managers.status;

/**
 * Stand-in for the GDT (Tencent ads) SDK's APPStatus, which no package registry serves: keeps the
 * custom app info that ad requests are made for. The stand-in makes no requests.
 */
public class APPStatus {

    private static String appId;
    private static String packageName;
    private static String versionName;
    private static String appName;

    public static void setCustomAppInfo(String appId, String packageName, String versionName, String appName) {
        APPStatus.appId = appId;
        APPStatus.packageName = packageName;
        APPStatus.versionName = versionName;
        APPStatus.appName = appName;
    }
}
