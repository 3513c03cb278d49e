/*
 * initSdk takes the app id and key and returns at once without using them, so calling it has no
 * effect.
 */
package com.brirenix.hanju.carp.reward;

/**
 * Start-up of the Mintegral ad SDK. Stand-in: the SDK is not part of this build, so there is
 * nothing to start, and its reward handler serves no ad (no fill).
 */
public class MtgSdkManager {
    public static void initSdk(String appId, String appKey) {
    }
}
