package com.brirenix.hanju.network.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells each screen (by name) whether the user's idols changed since it last loaded them;
 * clear(name) or consume(name) records the screen's load.
 */
public class IdolUpdateFlags {

    private static final IdolUpdateFlags INSTANCE = new IdolUpdateFlags();

    /**
     * Keyed by screen name; the value is the version the screen last loaded.
     */
    private final Map<String, Integer> mLoadedVersions = new ConcurrentHashMap<>();
    private final int mVersion = 0;

    public static IdolUpdateFlags getInstance() {
        return INSTANCE;
    }

    public void clear(String name) {
        // Records the current version as loaded by that screen.
        mLoadedVersions.put(name, mVersion);
    }

    public void consume(String name) {
        clear(name);
    }

    public boolean isUpdated(String name) {
        Integer loaded = mLoadedVersions.get(name);
        // A screen never recorded counts as not updated.
        return loaded != null && loaded != mVersion;
    }
}
