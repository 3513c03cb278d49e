/*
 * Turns each row of a LinearLayoutManager-backed list into a swipe-to-reveal item. Each row is a
 * ViewGroup whose second child is a trailing menu, and a horizontal drag scrolls the row sideways
 * to expose it. onInterceptTouchEvent picks the touched row on DOWN, closes any other open row and
 * records the menu width, then decides on MOVE whether the gesture is a horizontal slide. Only
 * after that does onTouchEvent drag and stretch the row, then snap it open or shut. The touch
 * state lives in fields shared by both methods and is reset on UP or CANCEL, while
 * allowSlide(false) makes both methods defer to the parent class.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

public class LeftSlideRecyclerView extends PosWatcherRecyclerView {
    /**
     * When false, both touch methods defer to the parent class, and onTouchEvent also closes any
     * open row.
     */
    private boolean mIsAllowed = true;
    /**
     * The row currently being dragged or left open; its horizontal scroll offset is how far its
     * menu is revealed.
     */
    private ViewGroup mFlingView;
    private VelocityTracker mVelocityTracker;
    /**
     * List-local coordinates of the DOWN, used on MOVE to compare horizontal and vertical travel.
     */
    private float mFirstX;
    private float mFirstY;
    /**
     * Raw screen X of the previous drag step. It is seeded on DOWN, so the first MOVE handled in
     * onTouchEvent measures from the touch point.
     */
    private float mLastX;
    /**
     * The menu child's width captured on DOWN, or INVALID_CHILD_WIDTH when the row doesn't have
     * exactly two children; in that case drags and snaps are skipped.
     */
    private int mMenuViewWidth;
    private int mTouchSlop;
    /**
     * Adapter position under the current DOWN. mLastPosition keeps the previous DOWN's position so
     * that a tap on a different row can be detected while a menu is open.
     */
    private int mPosition;
    private int mLastPosition = INVALID_POSITION;
    /**
     * Set in onInterceptTouchEvent once a MOVE qualifies as horizontal; without it onTouchEvent
     * ignores the gesture.
     */
    private boolean mIsSlide;
    /**
     * True when a DOWN lands on a different row while one is open. The matching UP is then
     * claimed, so the child gets CANCEL instead of a click.
     */
    private boolean mIsIntercept = false;

    private static final int INVALID_POSITION = -1;
    private static final int INVALID_CHILD_WIDTH = -1;
    /**
     * Pixels per second, because every velocity here is computed with a 1000 ms unit.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * A reused hit rectangle, so pointToPosition doesn't allocate on each touch.
     */
    private Rect mTouchFrame;


    public LeftSlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }


    public LeftSlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    private String getActionStr(MotionEvent ev) {
        int action = ev.getAction();
        String touchAction;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchAction = "down";
                break;
            case MotionEvent.ACTION_MOVE:
                touchAction = "move";
                break;
            case MotionEvent.ACTION_UP:
                touchAction = "up";
                break;
            case MotionEvent.ACTION_CANCEL:
                touchAction = "cancel";
                break;
            default:
                touchAction = "unknown";
        }
        return touchAction;
    }

    /**
     * Lazily creates the tracker and feeds it each event; the tracker lives until releaseVelocity
     * runs.
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Recycle returns the tracker to the pool, so the field is nulled to let obtainVelocity obtain
     * a fresh one next gesture.
     */
    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Allow slide manually.
     */
    public void allowSlide(boolean isAllowed) {
        mIsAllowed = isAllowed;
    }

    /**
     * Snaps an open row shut. A row already at offset zero stays referenced as mFlingView.
     */
    public void closeMenu() {
        if (mFlingView != null) {
            if (mFlingView.getScrollX() != 0) {
                mFlingView.scrollTo(0, 0);
                mFlingView = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsAllowed) {
            return super.onInterceptTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        obtainVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFirstX = x;
                mFirstY = y;
                mLastX = ev.getRawX();
                mPosition = pointToPosition(x, y);
                if (mFlingView != null && mFlingView.getScrollX() != 0) {
// The touch event will not pass to the recyclerViewItem if mFlingView isn't closed.
                    if (mPosition != mLastPosition) {
// The next recyclerViewItem need to intercept this event.
                        mIsIntercept = true;
                    } else {
                        mIsIntercept = false;
                    }
                } else {
                    mIsIntercept = false;
                }
                // Stored before the row switch below, so the next DOWN compares against this
                // touch.
                mLastPosition = mPosition;
                if (mPosition != INVALID_POSITION) {
                    View previousFlingView = mFlingView;
                    // pointToPosition added the first visible position to a child index, so
                    // subtracting it recovers that index. The cast requires a LinearLayoutManager
                    // and requires each row to be a ViewGroup.
                    int index = mPosition - ((LinearLayoutManager)
                            getLayoutManager()).findFirstVisibleItemPosition();
                    mFlingView = (ViewGroup) getChildAt(index);
                    // Only one row stays open: touching another row scrolls the previous one back
                    // to zero.
                    if (previousFlingView != null) {
                        if (mFlingView != previousFlingView) {
                            if (previousFlingView.getScrollX() != 0) {
                                previousFlingView.scrollTo(0, 0);
                            }
                        }
                    }
                }
                if (mFlingView != null) {
                    // A row counts as swipeable only with exactly two children, content then menu.
                    // The menu's current width is how far the row may be dragged.
                    if (mFlingView.getChildCount() == 2) {
                        mMenuViewWidth = mFlingView.getChildAt(1).getWidth();
                    } else {
                        mMenuViewWidth = INVALID_CHILD_WIDTH;
                    }
                } else {
                    mMenuViewWidth = INVALID_CHILD_WIDTH;
                }
                break;
            case MotionEvent.ACTION_UP:
                // When mIsIntercept is set the UP is claimed here and the tracker is not released
                // on this path.
                if (!mIsIntercept) {
                    releaseVelocity();
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A fling faster than SNAP_VELOCITY and faster than its vertical speed claims the
                // gesture. So does a drift past touch slop that is more sideways than vertical,
                // e.g. dx 20 px and dy 5 px with a slop of 16.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();
                if (Math.abs(xVelocity) > SNAP_VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    mIsSlide = true;
                    return true;
                } else if (Math.abs(x - mFirstX) >= mTouchSlop && Math.abs(x - mFirstX) > Math.abs(y - mFirstY)) {
                    mIsSlide = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Walks the children from last to first. It returns the first visible position plus the index
     * of the visible child whose hit rect contains the point, e.g. first visible 5 and a hit on
     * child 2 gives 7; it returns INVALID_POSITION when nothing is hit.
     */
    public int pointToPosition(int x, int y) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisibleItemPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a qualified slide on a valid row, any open row is closed and the tracker
        // released, then the list handles the event normally.
        if (!mIsAllowed || !mIsSlide || mPosition == INVALID_POSITION) {
            closeMenu();
            releaseVelocity();
            return super.onTouchEvent(event);
        }
        float x = event.getRawX();
        obtainVelocity(event);
        float dest;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                    // Raw X decreases as the finger moves left, so dest is positive for a leftward
                    // drag and raises the row's scrollX to reveal more of the menu.
                    dest = mLastX - x;
                    if (mFlingView != null) {
                        // These branches keep scrollX at or above zero: clamp at zero, plain
                        // scroll while inside the menu width, and past the width the menu child is
                        // widened to match the overshoot. E.g. width 200, scrollX 180, dest 40:
                        // scroll 20 to reach 200, set the menu width to 240, then scroll 40 more
                        // to 240.
                        if (mFlingView.getScrollX() + dest <= 0) {
                            mFlingView.scrollTo(0, 0);
                        } else if (mFlingView.getScrollX() + dest >= 0 && mFlingView.getScrollX() + dest <= mMenuViewWidth) {
                            mFlingView.scrollBy((int) dest, 0);
                        } else if (mFlingView.getScrollX() < mMenuViewWidth && mFlingView.getScrollX() + dest > mMenuViewWidth) {
                            mFlingView.scrollBy(mMenuViewWidth - mFlingView.getScrollX(), 0);
                            setWidth((int) (mFlingView.getScrollX() + dest));
                            mFlingView.scrollBy((int) (mFlingView.getScrollX() + dest - mMenuViewWidth), 0);
                        } else if (mFlingView.getScrollX() >= mMenuViewWidth) {
                            mFlingView.scrollBy((int) dest, 0);
                            setWidth(mFlingView.getScrollX());
                        }
                    }
                    mLastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // 滑动的时候UP会回调这里
            case MotionEvent.ACTION_CANCEL:
                // A leftward velocity beyond SNAP_VELOCITY opens the row and a rightward one at or
                // above it closes it. Otherwise the row opens when at least half the menu shows,
                // e.g. width 200 and scrollX 120 opens.
                if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                    if (mFlingView != null) {
                        int scrollX = mFlingView.getScrollX();
                        mVelocityTracker.computeCurrentVelocity(1000);
                        if (mVelocityTracker.getXVelocity() < 0 && mVelocityTracker.getXVelocity() < -SNAP_VELOCITY) {
                            mFlingView.scrollTo(mMenuViewWidth, 0);
                        } else if (mVelocityTracker.getXVelocity() >= SNAP_VELOCITY) {
                            mFlingView.scrollTo(0, 0);
                        } else if (scrollX >= mMenuViewWidth / 2) {
                            mFlingView.scrollTo(mMenuViewWidth, 0);
                        } else {
                            mFlingView.scrollTo(0, 0);
                        }
                        // Restores the menu child to the width captured on DOWN, undoing any
                        // stretch from overshooting.
                        setWidth(mMenuViewWidth);
                        invalidate();
                    }
                }
                // Clearing these leaves onTouchEvent inactive until the next intercepted slide.
                mMenuViewWidth = INVALID_CHILD_WIDTH;
                mIsSlide = false;
                mPosition = INVALID_POSITION;
                releaseVelocity();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Needs mFlingView to have a second child; setLayoutParams applies the new width on the next
     * layout pass.
     */
    private void setWidth(int width) {
        View menuView = mFlingView.getChildAt(1);
        ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
        layoutParams.width = width;
        menuView.setLayoutParams(layoutParams);
    }
}
