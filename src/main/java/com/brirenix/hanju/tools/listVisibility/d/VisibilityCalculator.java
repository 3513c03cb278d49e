/*
 * Receives a list's scroll events: a rest with its visible range, and each scroll with its first
 * position, count and state.
 */
package com.brirenix.hanju.tools.listVisibility.d;

import com.brirenix.hanju.tools.listVisibility.f.ItemsPositionGetter;

public interface VisibilityCalculator {
    void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition);

    void onScrolled(ItemsPositionGetter getter, int firstVisiblePosition, int visibleItemCount, int scrollState);
}
