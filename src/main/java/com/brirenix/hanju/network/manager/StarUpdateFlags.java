package com.brirenix.hanju.network.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells each screen (by name) whether the user's stars changed since it last loaded them: clear()
 * records a change, clear(name) or consume(name) the screen's load.
 */
public class StarUpdateFlags {

    private static final StarUpdateFlags INSTANCE = new StarUpdateFlags();

    private final Map<String, Integer> mLoadedVersions = new ConcurrentHashMap<>();
    /**
     * Volatile so that isUpdated and clear(name) read the latest count on any thread.
     */
    private volatile int mVersion;

    public static StarUpdateFlags getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because ++ on a volatile field is not atomic; two changes at once still add
     * two.
     */
    public synchronized void clear() {
        mVersion++;
    }

    public void clear(String name) {
        // Records the version current at the screen's load; a later clear() makes isUpdated true
        // for it.
        mLoadedVersions.put(name, mVersion);
    }

    public void consume(String name) {
        clear(name);
    }

    public boolean isUpdated(String name) {
        Integer loaded = mLoadedVersions.get(name);
        // A screen never recorded reports false; it must call clear(name) once before changes
        // count for it.
        return loaded != null && loaded != mVersion;
    }
}
