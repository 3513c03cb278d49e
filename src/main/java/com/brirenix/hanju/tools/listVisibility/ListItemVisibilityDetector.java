/*
 * Feeds a RecyclerView's scroll events into a visibility calculator so list items learn which of
 * them are on screen. The constructor requires a LinearLayoutManager and builds a
 * ListVisibilityCalculator over the wrapped view and item list, plus a position getter. start()
 * must be called to attach the scroll listener. While the list scrolls, each onScrolled call
 * passes the first visible position, the visible count and the last recorded scroll state. On
 * reaching idle, and on refreshDetectorItemPos, the calculator gets the first and last visible
 * positions. Every path is skipped while the item list is empty.
 */
package com.brirenix.hanju.tools.listVisibility;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tools.listVisibility.d.ListVisibilityCalculator;
import com.brirenix.hanju.tools.listVisibility.d.VisibilityCalculator;
import com.brirenix.hanju.tools.listVisibility.f.ItemsPositionGetter;
import com.brirenix.hanju.tools.listVisibility.f.RecyclerViewItemPositionGetter;

import java.util.List;

/**
 * Tracks the visibility of a RecyclerView's items by handling the RecyclerView's scrolling.
 * @see ListVisibilityItem
 */
public class ListItemVisibilityDetector implements LifecycleObserver {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<? extends ListVisibilityItem> mListItems;
    private VisibilityCalculator mCalculator;
    private ItemsPositionGetter mItemsPositionGetter;
    private Handler mHandler;
    /**
     * Last state reported by onScrollStateChanged and forwarded with each onScrolled call; it
     * starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int mScrollState;

    public ListItemVisibilityDetector(RecyclerView recyclerView, List<? extends ListVisibilityItem> listItems) {
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager)layoutManager;
        } else {
            // Subclasses such as GridLayoutManager pass the instanceof check; any other manager,
            // or none at all, fails here.
            throw new IllegalArgumentException("LinearLayoutManager is required");
        }
        mListItems = listItems;
        mCalculator = new ListVisibilityCalculator(new RecyclerViewWrapper(recyclerView), listItems);
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView);
        // The no-argument Handler binds to the looper of the constructing thread, so the detector
        // must be built on a thread that has one.
        mHandler = new Handler();
    }

    public void refreshDetectorItemPos() {
        if (!mListItems.isEmpty()) {
            // Posting runs the calculation later on the handler's thread, and the visible
            // positions are read when it runs rather than at the call.
            mHandler.post(() -> mCalculator.onScrollStateIdle(mItemsPositionGetter,
                    mLayoutManager.findFirstVisibleItemPosition(),
                    mLayoutManager.findLastVisibleItemPosition()));
        }
    }

    public void start() {
        // Each call registers a new listener, so calling it once per detector keeps events from
        // arriving twice.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && !mListItems.isEmpty()) {
                    mCalculator.onScrollStateIdle(mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mListItems.isEmpty()) {
                    // The visible count is last minus first plus one; with positions 3 and 7 it is
                    // 5.
                    mCalculator.onScrolled(mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition()
                                    - mLayoutManager.findFirstVisibleItemPosition() + 1,
                            mScrollState);
                }
            }
        });
    }
}
