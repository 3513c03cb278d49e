/*
 * Holds the cast device the user picked in one static field that every caller shares; it is null
 * until setConnectedDevice runs.
 */
package com.brirenix.hanju.tv_library.lelink;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * The cast device the user picked.
 */
public class LelinkHelper {

    private static LelinkServiceInfo sConnectedDevice;

    public static void setConnectedDevice(LelinkServiceInfo device) {
        sConnectedDevice = device;
    }

    public static LelinkServiceInfo getConnectedDevice() {
        return sConnectedDevice;
    }
}
