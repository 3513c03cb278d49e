/*
 * Lets the user drag a screen sideways from its left or right edge and slide it away, notifying a
 * listener when a left-edge slide completes. onInterceptTouchEvent claims a DOWN near an enabled
 * edge, and onTouchEvent then scrolls the parent view with the finger. On UP the gesture either
 * slides out or scrolls back through a Scroller that computeScroll advances frame by frame. The
 * parent view and the width used for every distance are captured in onLayout, so a layout pass has
 * to happen before touch handling.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlidingFinishLayout extends RelativeLayout {

    /**
     * The parent of this layout: scrolling it moves this layout along with its siblings.
     */
    private ViewGroup contentView;
    private Scroller scroller;

    private int lastX;
    /**
     * Width of this layout at the last bounds change, used as the slide-out distance and to place
     * the right edge zone.
     */
    private int screenWidth;
    private int touchSlop;
    private int downX;
    private int downY;

    private VelocityTracker velocityTracker;
    /**
     * Pixels per second, matching the 1000 ms unit used when velocity is computed.
     */
    private int minVelocity = 600;

    /**
     * Set on DOWN by onInterceptTouchEvent and read for the rest of the gesture.
     */
    private boolean isEdgeTouched = false;
    private boolean isLeftEdge = false;
    private boolean isRightEdge = false;
    /**
     * Set on UP when the gesture slides out; together with isLeftEdge it makes computeScroll
     * notify the listener when the animation ends.
     */
    private boolean isFinishing;

    private boolean enableLeftSlide = true;
    private boolean enableRightSlide = true;

    private boolean isSliding;

    private SlidingFinishListener listener;

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Animates scrollX back to zero at one millisecond per pixel, e.g. scrollX -300 takes 300 ms.
     */
    private void scrollBack() {
        int scrollX = contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, -scrollX, 0, Math.abs(scrollX));
        postInvalidate();
    }

    /**
     * Ends at scrollX screenWidth - 1, one pixel short of the full width. E.g. width 1080 and
     * scrollX 300 gives a 779 px scroll over 780 ms.
     */
    private void scrollOutRight() {
        int scrollDestination = screenWidth - contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, scrollDestination - 1, 0,
                Math.abs(scrollDestination));
        postInvalidate();
    }

    /**
     * Mirror of scrollOutRight for a negative scrollX, ending at -(screenWidth - 1). E.g. width
     * 1080 and scrollX -400 scrolls by -679 over 680 ms to -1079.
     */
    private void scrollOutLeft() {
        int scrollDestination = screenWidth + contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0,  -scrollDestination + 1, 0,
                Math.abs(scrollDestination));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller's position to the parent and schedules another frame. On
        // the frame where the scroller finishes, only a left-edge slide-out notifies the listener.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (listener != null && isFinishing && isLeftEdge) {
                    listener.onSlidingFinish();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        // Touches in the top 300 raw pixels never start a slide, and each edge zone is 200 raw
        // pixels wide. Any event other than an edge DOWN clears the flags, but once a DOWN is
        // claimed the rest of the gesture goes straight to onTouchEvent, so the flags persist.
        if (rawY < 300) {
            isEdgeTouched = false;
            isLeftEdge = false;
            isRightEdge = false;
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && enableLeftSlide && rawX < 200) {
            isEdgeTouched = true;
            isLeftEdge = true;
            isRightEdge = false;
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && enableRightSlide && rawX > (screenWidth - 200)) {
            isEdgeTouched = true;
            isRightEdge = true;
            isLeftEdge = false;
            return true;
        } else {
            isEdgeTouched = false;
            isLeftEdge = false;
            isRightEdge = false;
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Refreshed only when the bounds change; the cast requires the parent to be a
            // ViewGroup.
            this.contentView = (ViewGroup) this.getParent();
            this.screenWidth = this.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture not claimed at an edge returns false here, so this layout doesn't consume it.
        if (!isEdgeTouched) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = (int) event.getRawX();
                this.downX = this.lastX;
                this.downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                int currentX = (int) event.getRawX();
                // d is the step since the previous MOVE and is positive when the finger moves
                // left.
                int d = this.lastX - currentX;
                this.lastX = currentX;
                // Sliding starts once horizontal travel exceeds touch slop while vertical travel
                // stays within it, and stays on until UP.
                if (Math.abs(currentX - this.downX) > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
                    isSliding = true;
                }
                // Dragging right of the DOWN point gives a negative step, so scrollX goes negative
                // and the content shifts right.
                if (enableLeftSlide && currentX - this.downX >= 0 && isSliding) {
                    contentView.scrollBy(d, 0);
                }
                if (enableRightSlide && currentX - this.downX <= 0 && isSliding) {
                    contentView.scrollBy(d, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                isSliding = false;
                // Velocity is the value from the last move event, in pixels per second; a fast
                // release away from the edge or a drag past half the width slides out, anything
                // else scrolls back.
                if ((isLeftEdge && velocityTracker.getXVelocity() > minVelocity)
                        || (isRightEdge && velocityTracker.getXVelocity() < -minVelocity)) {
                    isFinishing = true;
                    if (isLeftEdge) {
                        scrollOutLeft();
                    }
                    if (isRightEdge) {
                        scrollOutRight();
                    }
                } else if (contentView.getScrollX() <= -screenWidth / 2 || contentView.getScrollX() >= screenWidth / 2) {
                    isFinishing = true;
                    if (isLeftEdge) {
                        scrollOutLeft();
                    }
                    if (isRightEdge) {
                        scrollOutRight();
                    }
                } else {
                    scrollBack();
                    isFinishing = false;
                }
                // The tracker is recycled here on UP, and onTouchEvent obtains a new one on the
                // next gesture.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setEnableLeftSlideEvent(boolean enableLeftSlideEvent) {
        this.enableLeftSlide = enableLeftSlideEvent;
    }

    public void setEnableRightSlideEvent(boolean enableRightSlideEvent) {
        this.enableRightSlide = enableRightSlideEvent;
    }

    public void setOnSlidingFinishListener(SlidingFinishListener listener) {
        this.listener = listener;
    }

    public interface SlidingFinishListener {
        void onSlidingFinish();
    }
}
