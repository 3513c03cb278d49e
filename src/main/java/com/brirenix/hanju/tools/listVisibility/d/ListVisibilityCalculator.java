/*
 * Picks the active list item from two scroll callbacks. Both callbacks use findBest, which scans
 * the given positions. The last item they picked is kept in mActivePosition. The idle callback
 * always notifies its pick, while the scroll callback notifies only when the pick differs from
 * that stored position.
 */
package com.brirenix.hanju.tools.listVisibility.d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tools.listVisibility.ListVisibilityItem;
import com.brirenix.hanju.tools.listVisibility.RecyclerViewWrapper;
import com.brirenix.hanju.tools.listVisibility.f.ItemsPositionGetter;

import java.util.List;

/**
 * Picks the active item among the visible ones: of the items shown at least
 * {@link #MIN_VISIBLE_PERCENT} percent, the one with the highest weight. While the list scrolls
 * (not while it flings) a change of that item calls setActive; when the list comes to rest the
 * item gets setActiveOnNotFling.
 */
public class ListVisibilityCalculator implements VisibilityCalculator {
    public static final int MIN_VISIBLE_PERCENT = 50;

    private final RecyclerViewWrapper mList;
    private final List<? extends ListVisibilityItem> mItems;
    /**
     * Stays NO_POSITION until an item first qualifies, so the first qualifying item always counts
     * as a change.
     */
    private int mActivePosition = RecyclerView.NO_POSITION;

    public ListVisibilityCalculator(RecyclerViewWrapper list, List<? extends ListVisibilityItem> items) {
        mList = list;
        mItems = items;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition) {
        int best = findBest(getter, firstVisiblePosition, lastVisiblePosition);
        // When no item is visible enough, the previous active position is kept and nothing is
        // called.
        if (best != RecyclerView.NO_POSITION) {
            mActivePosition = best;
            mItems.get(best).setActiveOnNotFling(getter.getViewAt(best), mList.getVisibleHeight());
        }
    }

    @Override
    public void onScrolled(ItemsPositionGetter getter, int firstVisiblePosition, int visibleItemCount, int scrollState) {
        // Settling means a fling, and it is skipped so that items passed over quickly are not
        // activated.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            return;
        }
        // The last position is derived from the count: first 3 with 4 visible items gives
        // positions 3 to 6.
        int best = findBest(getter, firstVisiblePosition, firstVisiblePosition + visibleItemCount - 1);
        if (best != RecyclerView.NO_POSITION && best != mActivePosition) {
            mActivePosition = best;
            mItems.get(best).setActive(getter.getViewAt(best), mList.getVisibleHeight());
        }
    }

    private int findBest(ItemsPositionGetter getter, int first, int last) {
        int best = RecyclerView.NO_POSITION;
        int bestWeight = Integer.MIN_VALUE;
        // A negative first position is clamped to 0, and the scan stops at the end of mItems even
        // when the range goes further.
        for (int position = Math.max(first, 0); position <= last && position < mItems.size(); position++) {
            View view = getter.getViewAt(position);
            // Positions that are not laid out have no view and cannot be measured.
            if (view == null) {
                continue;
            }
            ListVisibilityItem item = mItems.get(position);
            if (item.getVisibilityPercent(view) < MIN_VISIBLE_PERCENT) {
                continue;
            }
            int weight = item.getVisibilityWeight(view);
            // The comparison is strict, so on a tie the lower position wins: weight 5 at position
            // 2 and weight 5 at position 3 give 2.
            if (weight > bestWeight) {
                bestWeight = weight;
                best = position;
            }
        }
        return best;
    }
}
