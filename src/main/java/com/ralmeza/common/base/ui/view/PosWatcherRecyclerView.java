/*
 * Extends RecyclerView to report the adapter positions of its top and bottom visible items while
 * the list is being dragged or settling. onScrollStateChanged stores the scroll state, and
 * onScrolled reads positions from the LinearLayoutManager. It updates the two cached positions and
 * calls the matching watcher only when a value changes. Each edge can prefer the first or last
 * completely visible item, and falls back to the partly visible one.
 */
package com.ralmeza.common.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PosWatcherRecyclerView extends RecyclerView {
    private int mBottomItemPos;
    private BottomWatcher mBottomWatcher;
    /**
     * When true, the bottom position is the last completely visible item; when false, it is the
     * last partly visible one.
     */
    private boolean mBottomCompletelyVisibleFirst;
    /**
     * Last state passed to onScrollStateChanged; onScrolled uses it to skip scrolls that happen
     * while idle (state 0).
     */
    private int mScrollState;
    private int mTopItemPos;
    private TopWatcher mTopWatcher;
    private boolean mTopCompletelyVisibleFirst;

    public interface BottomWatcher {
        void onItemPosChanged(int pos);
    }

    public interface TopWatcher {
        void onItemPosChanged(int pos);
    }

    public PosWatcherRecyclerView(Context context) {
        super(context);
        mTopItemPos = 0;
        mBottomItemPos = 0;
        mTopCompletelyVisibleFirst = true;
        mBottomCompletelyVisibleFirst = true;
    }

    public PosWatcherRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTopItemPos = 0;
        mBottomItemPos = 0;
        mTopCompletelyVisibleFirst = true;
        mBottomCompletelyVisibleFirst = true;
    }

    public PosWatcherRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTopItemPos = 0;
        mBottomItemPos = 0;
        mTopCompletelyVisibleFirst = true;
        mBottomCompletelyVisibleFirst = true;
    }

    public int getBottomItemPos() {
        return mBottomItemPos;
    }

    public int getTopItemPos() {
        return mTopItemPos;
    }

    public void onScrollStateChanged(int state) {
        mScrollState = state;
        super.onScrollStateChanged(state);
    }

    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only states 1 (dragging) and 2 (settling) count, so scrolls while idle leave the cached
        // positions and getters behind until the next drag or settle.
        if (mScrollState == 1 || mScrollState == 2) {
            int topItemPos;
            int bottomItemPos;
            // Any other layout manager, or none, makes each scroll during a drag or settle throw.
            if (!(getLayoutManager() instanceof LinearLayoutManager)) {
                throw new IllegalArgumentException("position watcher only support LinearLayoutManager");
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (mTopCompletelyVisibleFirst) {
                topItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                topItemPos = -1;
            }
            // -1 is RecyclerView.NO_POSITION, meaning the preference is off or no item fits fully
            // (for example one item taller than the list), so the first partly visible item is
            // used instead.
            if (topItemPos == -1) {
                topItemPos = layoutManager.findFirstVisibleItemPosition();
            }
            // Watchers hear only changes; scrolling within the same top item makes no call.
            if (mTopItemPos != topItemPos) {
                mTopItemPos = topItemPos;
                if (mTopWatcher != null) {
                    mTopWatcher.onItemPosChanged(mTopItemPos);
                }
            }
            if (mBottomCompletelyVisibleFirst) {
                bottomItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
            } else {
                bottomItemPos = -1;
            }
            if (bottomItemPos == -1) {
                bottomItemPos = layoutManager.findLastVisibleItemPosition();
            }
            if (mBottomItemPos != bottomItemPos) {
                mBottomItemPos = bottomItemPos;
                if (mBottomWatcher != null) {
                    mBottomWatcher.onItemPosChanged(mBottomItemPos);
                }
            }
        }
    }

    public void setBottomCompletelyVisibleFirst(boolean bottomCompletelyVisibleFirst) {
        mBottomCompletelyVisibleFirst = bottomCompletelyVisibleFirst;
    }

    public void setBottomWatcher(BottomWatcher bottomWatcher) {
        mBottomWatcher = bottomWatcher;
    }

    public void setTopCompletelyVisibleFirst(boolean topCompletelyVisibleFirst) {
        mTopCompletelyVisibleFirst = topCompletelyVisibleFirst;
    }

    public void setTopWatcher(TopWatcher topWatcher) {
        mTopWatcher = topWatcher;
    }
}
