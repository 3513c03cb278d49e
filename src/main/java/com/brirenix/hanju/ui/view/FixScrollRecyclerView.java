/*
 * Scrolls a list with a linear layout manager so that a given adapter position lands a chosen
 * number of pixels from the list's start edge, either at once or smoothly. The public scroll
 * methods all lead to scrollToPositionInner, which picks a strategy from where the target sits
 * relative to the visible range. When the target lies past the last visible item, the method first
 * scrolls it into view and stores position, offset and smoothness in the listener. The next
 * onScrolled then measures the newly laid-out child, issues a corrective scroll and clears that
 * state. Any other layout manager falls back to plain RecyclerView behaviour.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

public class FixScrollRecyclerView extends PosWatcherRecyclerView {

    /**
     * There is a single instance, registered in the constructor. scrollToPositionInner writes its
     * pending fields and onScrolled consumes them.
     */
    private PendingScrollListener mFixScrollListener = new PendingScrollListener();

    private class PendingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * NO_POSITION means nothing is pending, so scroll events are ignored until a far target is
         * stored.
         */
        private int pendingPosition = RecyclerView.NO_POSITION;
        private int pendingOffset = 0;
        private boolean pendingSmooth = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (pendingPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (FixScrollRecyclerView.this.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) FixScrollRecyclerView.this.getLayoutManager();
                // Child indices count from the first visible item, so a pending 15 with first
                // visible 12 picks child 3. An out-of-range index means the target is not attached
                // yet, and the state stays pending for a later scroll event.
                int relativePosition = pendingPosition - layoutManager.findFirstVisibleItemPosition();
				if (relativePosition < 0 || relativePosition >= recyclerView.getChildCount()) {
					return;
				}
                View view = recyclerView.getChildAt(relativePosition);
                if (view != null) {
                    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
						if (pendingSmooth) {
							// Scrolling by the child's top minus the offset brings its top edge to
							// offset pixels below the list top. For example, top 300 and offset 50
							// scroll by 250.
							recyclerView.smoothScrollBy(0, view.getTop() - pendingOffset);
						} else {
							recyclerView.scrollBy(0, view.getTop() - pendingOffset);
						}
                    } else {
						if (pendingSmooth) {
							recyclerView.smoothScrollBy(view.getLeft() - pendingOffset, 0);
						} else {
							recyclerView.scrollBy(view.getLeft() - pendingOffset, 0);
						}
                    }
                }
                // The state is reset after one attempt, even when the child was null, so the
                // scroll this correction triggers does not correct again.
                pendingPosition = RecyclerView.NO_POSITION;
                pendingOffset = 0;
                pendingSmooth = false;
            }
        }

    }

    public FixScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FixScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(mFixScrollListener);
    }

    public void scrollToPosition(int position, int offset) {
        scrollToPositionInner(position, offset, false);
    }

    public void smoothScrollToPosition(int position, int offset) {
        scrollToPositionInner(position, offset, true);
    }

    private void scrollToPositionInner(int position, int offset, boolean smooth) {
        int count = 0;
        if (getAdapter() != null) {
            count = getAdapter().getItemCount();
        }
        if (position < 0 || position > count) {
            return;
        }

        // The cast relies on a LinearLayoutManager; the one-argument overrides only route here
        // when one is set.
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int firstPosition = lm.findFirstVisibleItemPosition();
        int lastPosition = lm.findLastVisibleItemPosition();
        // A target above the first visible item is placed by the layout manager itself, so no
        // pending correction is stored.
        if(position < firstPosition) {
			if (offset != 0) {
				lm.scrollToPositionWithOffset(position, offset);
			} else {
				if (smooth) {
					super.smoothScrollToPosition(position);
				} else {
					super.scrollToPosition(position);
				}
			}
        } else if (position <= lastPosition) {
            // The target is already laid out, so its current edge gives the exact distance to
            // scroll.
            View target = getChildAt(position - firstPosition);
			if (target == null) {
				return;
			}
			if (smooth) {
				if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
					super.smoothScrollBy(0, target.getTop() - offset);
				} else {
					super.smoothScrollBy(target.getLeft() - offset, 0);
				}
			} else {
				if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
					super.scrollBy(0, target.getTop() - offset);
				} else {
					super.scrollBy(target.getLeft() - offset, 0);
				}
			}
        } else {
            // Bringing the item in fires onScrolled, where the stored values below are applied.
            if (smooth) {
                super.smoothScrollToPosition(position);
            } else {
                super.scrollToPosition(position);
            }
            // target is not laid out yet; finish the offset once it becomes visible
            mFixScrollListener.pendingPosition = position;
            mFixScrollListener.pendingOffset = offset;
            mFixScrollListener.pendingSmooth = smooth;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 aligns the item's start edge with the list's start edge.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            scrollToPosition(position, 0);
        } else {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            smoothScrollToPosition(position, 0);
        } else {
            super.smoothScrollToPosition(position);
        }
    }

}
