package com.brirenix.hanju.api;

import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.base.app.AppContextHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The host of the app's API. The setting "server_switch_host_url" holds it (a reply's domain
 * field switches it through setDomain); without it the default host is used. SensorsData sends
 * the app's events to the same host.
 */
public class ApiDomain {

    private static final String KEY_HOST = "server_switch_host_url";
    private static final String DEFAULT_DOMAIN = "https://api.app.example";
    private static final String DEFAULT_TOC_HOST = "https://api.service.example";

    public static String getDomain() {
        // A stored host wins; the default is used only when none is stored.
        return AppPref.getString(KEY_HOST, DEFAULT_DOMAIN);
    }

    public static void setDomain(String domain) {
        // Stored first, so getAnalyticsUrl below already reads the new host.
        AppPref.putString(KEY_HOST, domain);
        AppContextHolder.getInstance().setBaseUrl(domain);
        SensorsDataAPI.sharedInstance().setServerUrl(getAnalyticsUrl());
    }

    /**
     * Where SensorsData sends the app's events: the receiver on the API's host.
     */
    public static String getAnalyticsUrl() {
        return getDomain() + "/sa";
    }

    /**
     * The host of the pages shown to users (statements, notices).
     */
    public static String getTocHost() {
        return AppPref.getString(KEY_HOST, DEFAULT_TOC_HOST);
    }
}
