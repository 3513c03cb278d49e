package com.brirenix.hanju.common;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Common set-up of the app's lists: no change animation (items rebind in place without a
 * flash), and a list that does not take focus away from the page.
 */
public class RecyclerViewUtils {
    public static void setup(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator has this switch. A custom or null animator is left as it is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Both flags are set so the list takes focus in neither key nor touch mode.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * All the names below run the same set-up.
     */
    public static void initRecyclerView(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void fixCache(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void configure(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void applyDefaults(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void setupRecyclerView(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void preventFocus(RecyclerView recyclerView) {
        setup(recyclerView);
    }
}
