package com.brirenix.hanju.common;

/**
 * Whether the series pages show their topic tab.
 */
public class TopicConfig {
    public static final TopicConfig INSTANCE = new TopicConfig();
    /**
     * Off until setEnabled(true); it is not stored, so a new process starts with the tab off.
     */
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
