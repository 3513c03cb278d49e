package com.brirenix.tv.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings a player page hands to its VideoBridge and controllers, by key ("config_pause_on_resume",
 * "config_net_monitor", "config_fill_style", ...). getInstance gives the shared one, obtain a new
 * one of its own.
 */
public class VideoConfig {

    private static VideoConfig sInstance;

    /** Told when a value it watches is put. */
    public interface Observer {
        void onChanged(String key, VideoConfig config);
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<Observer> observers = new ArrayList<>();
    /**
     * observedKeys.get(i) holds the keys of observers.get(i); observe adds to both lists together,
     * which keeps them in step.
     */
    private final List<List<String>> observedKeys = new ArrayList<>();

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
        // Stored before observers are told, so they read the new value; putting the same value
        // again still notifies them.
        values.put(key, value);
        for (int i = 0; i < observers.size(); i++) {
            if (observedKeys.get(i).contains(key)) {
                observers.get(i).onChanged(key, this);
            }
        }
        return this;
    }

    /** observer is told each time one of keys is put. */
    public void observe(Observer observer, String[] keys) {
        // There is no removal. An observer added twice is told twice.
        observers.add(observer);
        observedKeys.add(Arrays.asList(keys));
    }

    public VideoConfig putInt(String key, int value) {
        return put(key, value);
    }

    public VideoConfig putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        // Any Number type counts: a Long 5L gives 5. Values of other types give defValue.
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        // A value of another type under the key gives defValue.
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
