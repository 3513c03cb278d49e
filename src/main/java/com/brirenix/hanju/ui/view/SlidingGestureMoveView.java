/*
 * Lets the user drag this layout's content with a finger and, on release, either slides it off
 * toward the right or bottom or animates it back. The content moves by scrolling the parent view,
 * captured in onLayout, so a negative parent scroll means the content has moved right or down.
 * onInterceptTouchEvent takes over a gesture from the children once the finger passes the slop in
 * an allowed direction. onTouchEvent then locks the gesture to one axis, moves the parent and
 * keeps a running offset. On release it picks slide-out or return from distance and velocity;
 * computeScroll plays that animation with the Scroller and calls SlideListener when a slide-out
 * ends.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可以上下左右滑动的View
 */
public class SlidingGestureMoveView extends LinearLayout {

    /**
     * Twice the system touch slop, set in initView; it is both the threshold for taking over a
     * gesture and the threshold for choosing its axis.
     */
    private int touchSlop;
    // 上次触摸事件的位置
    private int lastX;
    /**
     * Raw screen coordinates are used because the parent scrolls this view while dragging, which
     * would shift view-relative coordinates and distort the per-move delta.
     */
    private int lastY;
    // 第一次按下时的位置
    private float downX;
    /**
     * Origin of the gesture; every slop and axis test measures from here, not from the previous
     * event.
     */
    private float downY;
    // 是否正在拖动
    private boolean isDragging = false;
    // 滑动速度监测器
    private VelocityTracker velocityTracker;
    // 松手时的滑动速度大于该值即认为是快速滑出
    private int flingThreshold = 400;
    // 变化的偏移量
    private int offsetX;
    /**
     * Sum of the scrollBy distances applied in the current gesture (positive means the content
     * went left or up); the one-direction branches clamp it so the content can return to 0 but not
     * pass it.
     */
    private int offsetY;
    // 滚动辅助类,配合computeScroll()方法实现平滑滚动
    private Scroller scroller;
    // 父布局
    private ViewGroup parentView;
    // 判断一开始的移动是横向的还是纵向的,以下是两个标志
    private int dragDirection = 0;
    /**
     * Values of dragDirection; 0 means no axis has been chosen yet in this gesture.
     */
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;

    // 本布局的高度
    private int viewHeight;
    // 本布局的宽度
    private int viewWidth;

    // 是否可以向左移动
    private boolean canDragLeft = false;
    // 是否可以向右移动
    private boolean canDragRight = true;
    // 是否可以向上移动
    private boolean canDragUp = false;
    // 是否可以向下移动
    private boolean canDragDown = true;


    // 是否已经滑出顶层
    private boolean hasSlidOut = false;
    // 监听
    private SlideListener slideListener;

    /**
     * Every constructor ends in initView so the slop and scroller exist before any touch arrives.
     */
    public SlidingGestureMoveView(Context context) {
        super(context);
        initView(context);
    }

    public SlidingGestureMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlidingGestureMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // For example, a scaled slop of 8 px gives a 16 px threshold.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        scroller = new Scroller(context);
    }

    /**
     * Clears only per-gesture state and recycles the velocity tracker; the parent's scroll
     * position and hasSlidOut are left alone.
     */
    private void resetTracking() {
        dragDirection = 0;
        isDragging = false;
        offsetX = 0;
        offsetY = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Example: height 1000 and scrollY -400 give distance 600 and a delta of -590, ending at
     * scrollY -990, 10 px short of a full height.
     */
    private void scrollOutVertical() {
        int distance = viewHeight + parentView.getScrollY();
        // startScroll only records the animation; postInvalidate makes the framework call
        // computeScroll, which moves the parent frame by frame.
        scroller.startScroll(0, parentView.getScrollY(), 0, -distance + 10, 300);
        postInvalidate();
    }

    /**
     * Animates both axes back to scroll 0 from wherever the parent is now.
     */
    private void scrollBack() {
        int distanceX = parentView.getScrollX();
        int distanceY = parentView.getScrollY();
        scroller.startScroll(parentView.getScrollX(), parentView.getScrollY(), -distanceX, -distanceY,
                300);
        postInvalidate();
    }

    /**
     * Horizontal twin of scrollOutVertical: width 900 with scrollX -300 gives distance 600 and
     * ends at scrollX -890.
     */
    private void scrollOutHorizontal() {
        int distance = viewWidth + parentView.getScrollX();
        scroller.startScroll(parentView.getScrollX(), 0, -distance + 10, 0, 300);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the animation's final frame, so each pass applies
        // one step and postInvalidate asks for the next.
        if (scroller.computeScrollOffset()) {
            parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The listener is told only at the end of a slide-out; a return started by scrollBack
            // leaves hasSlidOut false, so no callback fires.
            if (scroller.isFinished()) {
                if (slideListener != null && hasSlidOut) {
                    slideListener.onSlideFinished();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The tracker is created lazily and shared with onTouchEvent, so movements seen here and
        // there feed one velocity estimate.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // The down position is recorded here as well because a child may consume ACTION_DOWN, in
        // which case onTouchEvent never sees it.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = (int) ev.getRawX();
            lastY = (int) ev.getRawY();
            downX = lastX;
            downY = lastY;
        } else if (action == MotionEvent.ACTION_UP) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Each branch needs the move to pass the slop in an allowed direction and that axis to
        // dominate. Example with slop 16: dx 20 and dy 5 start a right drag only if canDragRight
        // is set.
        if (!isDragging && action == MotionEvent.ACTION_MOVE) {
            float currentX = ev.getRawX();
            float currentY = ev.getRawY();
            if (canDragRight && (currentX - downX) > touchSlop && ((Math.abs(currentX - downX)) > (Math.abs(currentY - downY)))) {
                isDragging = true;
            } else if (canDragDown && (currentY - downY) > touchSlop && ((Math.abs(currentX - downX)) < (Math.abs(currentY - downY)))) {
                isDragging = true;
            } else if (canDragLeft && (currentX - downX) < -touchSlop && ((Math.abs(currentX - downX)) > (Math.abs(currentY - downY)))) {
                isDragging = true;
            } else if (canDragUp && (currentY - downY) < -touchSlop && ((Math.abs(currentX - downX)) < (Math.abs(currentY - downY)))) {
                isDragging = true;
            }
        }
        // Once true, later events go to onTouchEvent; the flag is cleared only by resetTracking on
        // UP or CANCEL there.
        return isDragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The parent is read after a layout change; every scroll method dereferences it, so no
        // drag can work before the first layout.
        if (changed) {
            parentView = (ViewGroup) getParent();
        }
        // Refreshed on every layout; these sizes set both the one-third slide-out thresholds and
        // the slide-out distances.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        int currentX;
        int currentY;
        switch (action) {
            // Reached when no child took the down event; it sets the same origin as in
            // onInterceptTouchEvent.
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is computed in pixels per second on each move; the value read on
                // ACTION_UP is the one from the last move.
                velocityTracker.computeCurrentVelocity(1000);
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                // Positive when the finger moves left or up, which matches scrollBy: scrolling the
                // parent by a positive amount moves the content left or up, so it follows the
                // finger.
                int distanceX = lastX - currentX;
                int distanceY = lastY - currentY;
                lastX = currentX;
                lastY = currentY;
                // The axis is chosen once per gesture: past the slop on one axis while still
                // within it on the other. While dragDirection is 0, nothing moves.
                if (dragDirection == 0 && ((Math.abs(currentX - downX)) > touchSlop) && (Math.abs((int) event.getRawY() - downY) < touchSlop)) {
                    dragDirection = HORIZONTAL;
                }
                if (dragDirection == 0 && (Math.abs(currentX - downX)) < touchSlop && (Math.abs((int) event.getRawY() - downY) > touchSlop)) {
                    dragDirection = VERTICAL;
                }
                if (dragDirection == HORIZONTAL) {
                    if (distanceX > 0) {
                        // With left allowed, the content follows the finger freely in this
                        // direction.
                        if (canDragLeft && canDragRight) {
                            parentView.scrollBy(distanceX, 0);
                            offsetX = offsetX + distanceX;
                        } else if (canDragLeft) {
                            parentView.scrollBy(distanceX, 0);
                            offsetX = offsetX + distanceX;
                        } else {
                            // With left forbidden, a leftward move only undoes earlier rightward
                            // offset and stops at 0. Example: offsetX -30 and distanceX 50 scroll
                            // by 30 and leave offsetX at 0.
                            if (canDragRight && offsetX < 0) {
                                if (offsetX + distanceX > 0) {
                                    parentView.scrollBy(-offsetX, 0);
                                    offsetX = 0;
                                } else {
                                    parentView.scrollBy(distanceX, 0);
                                    offsetX = offsetX + distanceX;
                                }
                            }
                        }
                    } else {
                        // Finger moving right; the branches mirror the leftward case above, with
                        // canDragRight in place of canDragLeft.
                        if (canDragLeft && canDragRight) {
                            parentView.scrollBy(distanceX, 0);
                            offsetX = offsetX + distanceX;
                        } else if (canDragRight) {
                            parentView.scrollBy(distanceX, 0);
                            offsetX = offsetX + distanceX;
                        } else {
                            if (canDragLeft && offsetX > 0) {
                                if (offsetX + distanceX < 0) {
                                    parentView.scrollBy(-offsetX, 0);
                                    offsetX = 0;
                                } else {
                                    parentView.scrollBy(distanceX, 0);
                                    offsetX = offsetX + distanceX;
                                }
                            }
                        }
                    }
                }

                if (dragDirection == VERTICAL) {
                    if (distanceY > 0) {
                        // The vertical branches follow the same pattern as the horizontal ones: up
                        // uses canDragUp and down uses canDragDown, clamping offsetY at 0.
                        if (canDragUp && canDragDown) {
                            parentView.scrollBy(0, distanceY);
                            offsetY = offsetY + distanceY;
                        } else if (canDragUp) {
                            parentView.scrollBy(0, distanceY);
                            offsetY = offsetY + distanceY;
                        } else {
                            if (canDragDown && offsetY < 0) {
                                if (offsetY + distanceY > 0) {
                                    parentView.scrollBy(0, -offsetY);
                                    offsetY = 0;
                                } else {
                                    parentView.scrollBy(0, distanceY);
                                    offsetY = offsetY + distanceY;
                                }
                            }
                        }
                    } else {
                        if (canDragUp && canDragDown) {
                            parentView.scrollBy(0, distanceY);
                            offsetY = offsetY + distanceY;
                        } else if (canDragDown) {
                            parentView.scrollBy(0, distanceY);
                            offsetY = offsetY + distanceY;
                        } else {
                            if (canDragUp && offsetY > 0) {
                                if (offsetY + distanceY < 0) {
                                    parentView.scrollBy(0, -offsetY);
                                    offsetY = 0;
                                } else {
                                    parentView.scrollBy(0, distanceY);
                                    offsetY = offsetY + distanceY;
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no scroll on the locked axis needs no animation. A gesture whose
                // axis was never chosen skips this and goes on to the tests below.
                if ((dragDirection == HORIZONTAL && parentView.getScrollX() == 0)
                        || (dragDirection == VERTICAL && parentView.getScrollY() == 0)) {
                    // 没有产生偏移,直接重置
                    resetTracking();
                    return true;
                }
                // It slides out past a third of the size or on a fast fling. Negative scroll means
                // the content was moved right or down. The fling must also point right or down.
                if (parentView.getScrollX() < -viewWidth / 3
                        || (dragDirection == HORIZONTAL && (velocityTracker.getXVelocity() > flingThreshold))) {
                    // Example: width 900 gives a threshold of -300, so scrollX -301 slides out; a
                    // rightward fling over 400 px/s also slides out, even from a small offset.
                    scrollOutHorizontal();
                    // Set after starting the animation but before the next frame, so computeScroll
                    // sees it when the slide-out finishes.
                    hasSlidOut = true;
                } else if (parentView.getScrollY() < -viewHeight / 3
                        || (dragDirection == VERTICAL && (velocityTracker.getYVelocity() > flingThreshold))) {
                    scrollOutVertical();
                    hasSlidOut = true;
                } else {
                    scrollBack();
                    hasSlidOut = false;
                }
                // Runs after the decision because the branches above still read the velocity
                // tracker that this recycles.
                resetTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always returns the content, however far it was dragged.
                scrollBack();
                hasSlidOut = false;
                resetTracking();
                break;
        }
        // Every event is consumed, including ACTION_DOWN, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    /**
     * The four flags default to right and down only; they gate the takeover test and the drag
     * clamping, while slide-out only ever goes right or down.
     */
    public void setCanDragDown(boolean canDragDown) {
        this.canDragDown = canDragDown;
    }

    public void setCanDragLeft(boolean canDragLeft) {
        this.canDragLeft = canDragLeft;
    }

    public void setCanDragRight(boolean canDragRight) {
        this.canDragRight = canDragRight;
    }

    public void setCanDragUp(boolean canDragUp) {
        this.canDragUp = canDragUp;
    }

    /**
     * Called at the end of a slide-out animation; may be null, which disables the callback.
     */
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }


    //---------------------------------------
    // 公共方法
    //---------------------------------------

    /**
     * 回滚到初始状态
     */
    public void restorePosition() {
        // Clearing hasSlidOut right after starting the return keeps computeScroll from reporting
        // it as a slide-out.
        scrollBack();
        hasSlidOut = false;
        resetTracking();
    }

    //---------------------------------------
    // 内部接口
    //---------------------------------------

    public interface SlideListener {
        /**
         * 滑动事件终止
         */
        void onSlideFinished();
    }


}
