/*
 * A single flag marks a hint as on screen, and a list keeps the refused types in arrival order,
 * each type at most once.
 */
package com.brirenix.hanju.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the player's hints one at a time. canShow(type) lets a hint through when none is on
 * screen, and otherwise keeps its type pending. enqueue(type) reports that hint {@code type} has
 * closed; the listener then gets the pending types, head first, to show the next one.
 */
public class HintQueue {

    public interface Listener {
        void onQueueChanged(List<Integer> hints);
    }

    private final List<Integer> mPendingHints = new ArrayList<>();
    private boolean mShowing;
    private Listener mListener;

    /**
     * Passing true makes the first canShow refuse and queue its type, as if a hint were already
     * up.
     */
    public HintQueue(boolean showing) {
        mShowing = showing;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public List<Integer> getPendingHints() {
        return mPendingHints;
    }

    public boolean canShow(int type) {
        if (!mShowing) {
            mShowing = true;
            return true;
        }
        if (!mPendingHints.contains(type)) {
            mPendingHints.add(type);
        }
        return false;
    }

    public void enqueue(int type) {
        mShowing = false;
        // Integer.valueOf makes remove drop the type by value, not by index. The listener receives
        // this same list, not a copy, and is not called when the list is empty.
        mPendingHints.remove(Integer.valueOf(type));
        if (!mPendingHints.isEmpty() && mListener != null) {
            mListener.onQueueChanged(mPendingHints);
        }
    }
}
