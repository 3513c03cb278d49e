package com.brirenix.hanju.media.danmaku;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the danmaku that were still on screen when the danmaku view last dropped what comes
 * after a time, so that loading that time again does not add them twice.
 */
public class DanmakuHistory {

    /**
     * One set for the whole app. Every method is synchronized, so callers on any thread see the
     * same ids.
     */
    public static final DanmakuHistory instance = new DanmakuHistory();

    private final Set<Long> ids = new HashSet<>();

    public synchronized void add(Long id) {
        ids.add(id);
    }

    public synchronized boolean contains(Long id) {
        return ids.contains(id);
    }

    public synchronized void clear() {
        ids.clear();
    }
}
