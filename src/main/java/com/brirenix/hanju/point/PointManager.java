package com.brirenix.hanju.point;

/**
 * Placeholder: P12 writes this class; only the members the start path calls.
 */
public class PointManager {

    public static PointManager getInstance() {
        throw new UnsupportedOperationException("not yet: P12");
    }

    public void start() {
        throw new UnsupportedOperationException("not yet: P12");
    }

    public boolean hasPendingPoint() {
        throw new UnsupportedOperationException("not yet: P12");
    }

    public void submitPoint() {
        throw new UnsupportedOperationException("not yet: P12");
    }
}
