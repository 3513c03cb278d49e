package com.brirenix.hanju.common;

/**
 * The last battery level (percent) that the app heard of.
 */
public class BatteryStatus {
    /**
     * 0 until setLevel is first called.
     */
    private static int sLevel;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static int getLevel() {
        return sLevel;
    }
}
