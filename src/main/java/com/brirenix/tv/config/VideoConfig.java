package com.brirenix.tv.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings a player page hands to its VideoBridge and controllers, by key ("config_pause_on_resume",
 * "config_net_monitor", "config_fill_style", ...). getInstance gives the shared one, obtain a new
 * one of its own.
 */
public class VideoConfig {

    private static VideoConfig sInstance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized VideoConfig getInstance() {
        if (sInstance == null) {
            sInstance = new VideoConfig();
        }
        return sInstance;
    }

    public static VideoConfig obtain() {
        return new VideoConfig();
    }

    public VideoConfig put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public VideoConfig putInt(String key, int value) {
        return put(key, value);
    }

    public VideoConfig putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
