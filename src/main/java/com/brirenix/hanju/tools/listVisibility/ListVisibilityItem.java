package com.brirenix.hanju.tools.listVisibility;

import android.view.View;

/**
 * An item of a list whose visibility is tracked (see ListItemVisibilityDetector). The visible
 * item with the highest weight becomes the active one.
 */
public interface ListVisibilityItem {
    /** Higher wins among the items that are visible enough. */
    int getVisibilityWeight(View view);

    /** How much of the item's view is on screen, 0 to 100. */
    int getVisibilityPercent(View view);

    /** The item became active while the list scrolls. */
    void setActive(View view, int roomVisibleHeight);

    /** The item is the active one once the list has come to rest. */
    void setActiveOnNotFling(View view, int roomVisibleHeight);
}
