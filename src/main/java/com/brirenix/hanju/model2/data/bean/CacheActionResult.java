package com.brirenix.hanju.model2.data.bean;

/**
 * The outcome of asking to cache episodes: whether one was added to the queue, whether the episode
 * may be cached at all, whether it was the whole series (allAdded), and the list position of a
 * single episode (-1 for the whole series).
 */
public class CacheActionResult {

    private final boolean added;
    private final boolean cacheable;
    private final boolean allAdded;
    /**
     * -1 for a whole-series request, otherwise the single episode's index in the list.
     */
    private final int position;

    /**
     * All four values are fixed at construction; there are no setters.
     */
    public CacheActionResult(boolean added, boolean cacheable, boolean allAdded, int position) {
        this.added = added;
        this.cacheable = cacheable;
        this.allAdded = allAdded;
        this.position = position;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isAllAdded() {
        return allAdded;
    }

    public int getPosition() {
        return position;
    }
}
