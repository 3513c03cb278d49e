package com.brirenix.hanju.model2.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The follow relations to authors (uid to relation: 1 not followed, 2 followed, 3 followed both
 * ways) that changed in this process, so that every list shows them alike.
 */
public class VideoAuthorRepository {

    private static final VideoAuthorRepository INSTANCE = new VideoAuthorRepository();

    /**
     * getRelations hands out a copy, so later updates do not change a map already handed out.
     */
    private final Map<Integer, Integer> mRelations = new ConcurrentHashMap<>();
    private volatile long mUpdateTime;

    public static VideoAuthorRepository getInstance() {
        return INSTANCE;
    }

    public Map<Integer, Integer> getRelations() {
        return new HashMap<>(mRelations);
    }

    public void updateRelation(int uid, int relation) {
        mRelations.put(uid, relation);
        // Set after the put, so a screen that sees the newer time also finds the new relation.
        mUpdateTime = System.currentTimeMillis();
    }

    public boolean isFollowed(int relation) {
        // 2 and 3 count as followed; 1 or any other value does not.
        return relation == 2 || relation == 3;
    }

    /**
     * Whether a relation changed after the given time, so a screen loaded then must sync again.
     */
    public boolean isExpired(long refreshTime) {
        // Strictly greater, so a change in the same millisecond as refreshTime does not count.
        return mUpdateTime > refreshTime;
    }
}
