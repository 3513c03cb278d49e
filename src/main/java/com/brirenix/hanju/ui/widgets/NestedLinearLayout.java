/*
 * Collapses or reveals the first child by dragging, moving its top margin between 0 (fully shown)
 * and minus its height (hidden). dispatchTouchEvent consumes the drag before the children see it.
 * Once a move passes the threshold, each vertical delta shifts the margin within that range. On
 * release or cancel, a margin left in between is animated by TopMarginAnimator to the nearer end,
 * with its frames posted on this view's queue. The first child needs LinearLayout params with a
 * fixed pixel height, and with fewer than two children touches pass through untouched.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

// 可上下拖动的 linearlayout。只适应 first child 是基于距离的margin布局直接嵌套于 linearlayout
// 的列表
public class NestedLinearLayout extends LinearLayout {
    /**
     * Shared by every instance's animator; the easing starts and ends slowly.
     */
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private TopMarginAnimator animator;
    private int lastY;
    private int downY;
    /**
     * Integer.MIN_VALUE marks the margin as not yet read. The first-touch check relies on real
     * margins staying above -10000.
     */
    private int topMargin = Integer.MIN_VALUE;
    /**
     * Taken from LayoutParams.height rather than the measured height, so the first child must
     * declare a fixed pixel height.
     */
    private int childHeight;
    /**
     * Set once this layout has consumed a move in the current gesture. On release it turns the
     * event into a cancel for the children.
     */
    private boolean cancelTouch = false;
    /**
     * Stays true until the finger has travelled dragThreshold pixels from downY.
     */
    private boolean awaitingSlop = true;
    /**
     * Used only until the first size change. After that it is a fifth of this layout's height,
     * e.g. 200 for a height of 1000.
     */
    private int dragThreshold = 200;

    public NestedLinearLayout(Context context) {
        super(context);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted here; all drag handling happens in dispatchTouchEvent, so it runs
        // before any child handles the event.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dragThreshold = h / 5;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            // 不足2个子view则放弃滑动处理
            return super.dispatchTouchEvent(ev);
        }
        View firstChildView = getChildAt(0);
        // 第一次touch时获取第一个child的margin值
        if (topMargin < -10000) {
            LayoutParams firstChildParams = (LayoutParams) firstChildView.getLayoutParams();
            topMargin = firstChildParams.topMargin;
            childHeight = firstChildParams.height;
        }

        int currentY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running snap, so the finger takes over from the margin the
                // animation last wrote.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                downY = currentY;
                lastY = currentY;
                awaitingSlop = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (awaitingSlop) {
                    // Below the threshold the event reaches the children unchanged. lastY keeps
                    // following the finger, so the first delta after crossing is only the last
                    // step, not the whole distance from downY.
                    if (Math.abs(currentY - downY) < dragThreshold) {
                        lastY = currentY;
                        cancelTouch = false;
                        return super.dispatchTouchEvent(ev);
                    } else {
                        awaitingSlop = false;
                    }
                }
                // For example, with a margin of -50 and a height of 300, a move from y 400 to 420
                // gives a delta of 20 and a margin of -30. A further +40 is clamped by min to 0.
                int deltaY = currentY - lastY;
                lastY = currentY;
                if (deltaY > 0) {
                    // 向下拉
                    if (topMargin < 0) {
                        LayoutParams firstChildParams = (LayoutParams) firstChildView.getLayoutParams();
                        topMargin = Math.min(0, topMargin + deltaY);
                        firstChildParams.topMargin = topMargin;
                        firstChildView.setLayoutParams(firstChildParams);
                        cancelTouch = true;
                        return true;
                    }
                } else if (deltaY < 0) {
                    // 向上拉
                    if (topMargin > -childHeight) {
                        LayoutParams firstChildParams = (LayoutParams) firstChildView.getLayoutParams();
                        topMargin = Math.max(-childHeight, topMargin + deltaY);
                        firstChildParams.topMargin = topMargin;
                        firstChildView.setLayoutParams(firstChildParams);
                        cancelTouch = true;
                        return true;
                    }
                }
                // Reached only with a zero delta or when the margin is already at the end it is
                // moving toward. While partly collapsed, even a zero delta is swallowed so the
                // children never scroll mid-drag.
                if (topMargin < 0 && topMargin > -childHeight) {
                    cancelTouch = true;
                    return true;
                }
                cancelTouch = false;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // For example, with a height of 300, a margin of -140 is at or above -150 and
                // snaps to 0, while -160 snaps to -300.
                if (topMargin != 0 && topMargin != -childHeight) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    int targetMargin =
                            topMargin >= -childHeight / 2 ? 0 : -childHeight;
                    animator = new TopMarginAnimator(
                            topMargin, targetMargin);
                    // Posting runs the first frame on the UI thread on a later loop pass.
                    post(animator);
                }
                // Children that saw the down receive a cancel instead of an up, so a drag does not
                // end as their click.
                if (cancelTouch) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }

                break;
            default:
                break;
        }
        // Cleared for the next event. The release itself is still dispatched, possibly rewritten
        // as a cancel.
        cancelTouch = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Re-posts itself every 16 ms for about 200 ms and writes the shared topMargin, so a new drag
     * resumes from the animated position.
     */
    private class TopMarginAnimator implements Runnable {
        private int startMargin;
        private int targetMargin;
        private boolean running = true;
        /**
         * The clock starts at construction, not at the first run, so any posting delay shortens
         * the visible animation.
         */
        private final long startTime = System.currentTimeMillis();

        public TopMarginAnimator(int startMargin, int targetMargin) {
            this.startMargin = startMargin;
            this.targetMargin = targetMargin;
        }

        private float easedProgress() {
            // Clamped to 1 after 200 ms. At 100 ms the raw value is 0.5 and this interpolator also
            // returns 0.5.
            final float rawProgress = Math.min(
                    1,
                    1f * (System.currentTimeMillis() - startTime) / 200);
            return interpolator.getInterpolation(rawProgress);
        }

        public void cancel() {
            // A callback that is already queued still runs, but returns at once.
            running = false;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            float easedProgress = easedProgress();
            // For example, a start of -140, a target of 0 and an eased value of 0.5 give -70.
            topMargin = (int) (startMargin + (targetMargin - startMargin) * easedProgress);
            View firstChildView = getChildAt(0);
            LayoutParams firstChildParams = (LayoutParams) getChildAt(0).getLayoutParams();
            firstChildParams.topMargin = topMargin;
            firstChildView.setLayoutParams(firstChildParams);
            // It stops re-posting once progress reaches 1, by which point the margin equals the
            // target.
            if (easedProgress < 1) {
                postDelayed(this, 16);
            }
        }
    }
}
