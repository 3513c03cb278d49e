/*
 * Reads device facts through the application context held by AppContextHolder: Android ID, carrier
 * name, first IPv4 address, Wi-Fi hardware address, screen metrics and default web user agent. The
 * network lookups give an empty string when they fail, and the user agent falls back to the
 * http.agent system property.
 */
package com.ralmeza.common.advertisement.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.ralmeza.common.base.app.AppContextHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the ad bridge request carries: ids, carrier, address, screen and user agent.
 */
public class DensityUtil {

    /**
     * Every lookup that uses this needs AppContextHolder.init to have run first, or it fails on a
     * null context.
     */
    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    /** 广告id：无广告id服务时为空 */
    public static String getAdId() {
        return "";
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier is an empty string rather than null.
        return tm != null ? tm.getNetworkOperatorName() : "";
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getIpAddress() {
        try {
            // Interfaces are checked in the order the system lists them, so with both Wi-Fi and
            // mobile data up, that order decides which address comes back.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 无网络接口时为空
        }
        return "";
    }

    /** The wlan0 hardware address, where the system still gives it. */
    public static String getMacAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni != null ? ni.getHardwareAddress() : null;
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits joined by colons; for a negative
                    // byte %02x prints its unsigned form, so -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 读取失败时为空
        }
        return "";
    }

    public static int getScreenDensity() {
        return metrics().densityDpi;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(context());
        } catch (Exception e) {
            // Reading the WebView user agent can throw, for example when no WebView is installed,
            // and the JVM's plain HTTP agent string is used then.
            return System.getProperty("http.agent");
        }
    }
}
