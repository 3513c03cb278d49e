/*
 * RelativeLayout whose first child can be resized by a vertical drag between baseHeight and twice
 * baseHeight. The state field tracks where it is: 1 is small, 2 is large, 3 is animating toward
 * small and 4 is animating toward large, and animation end turns 3 into 1 and 4 into 2.
 * dispatchTouchEvent anchors raw coordinates, sets the child height during moves, and on release
 * animates to an end or back to the anchor. onInterceptTouchEvent withholds touches from children
 * while animating. With alwaysSmall at its default of true, touches pass through untouched, so
 * setAlwaysSmall(false) and setBaseHeight must be called first.
 */
package com.brirenix.hanju.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChangeTopSizeLayout extends RelativeLayout {
    private int state = 1;
    private int touchSlop;
    private int baseHeight;
    private boolean alwaysSmall = true;
    private View firstChild;

    /**
     * -1 marks "no anchor"; the next move then re-anchors at its own position.
     */
    private float downX = -1;
    private float downY = -1;
    private boolean dragging = false;
    private ValueAnimator animator;

    private ChangeTopSizeListener listener;
    private PlayerSizeChangeCallback callback;

    public ChangeTopSizeLayout(Context context) {
        this(context, null);
    }

    public ChangeTopSizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeTopSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAlwaysSmall(boolean alwaysSmall) {
        this.alwaysSmall = alwaysSmall;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    public void setChangeTopSizeListener(ChangeTopSizeListener listener) {
        this.listener = listener;
    }

    public void setPlayerSizeChangeCallback(PlayerSizeChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, this layout takes every event and the children get none.
        if (state == 3 || state == 4) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (alwaysSmall) {
            return super.dispatchTouchEvent(ev);
        }
        boolean canChildScrollVerticallyDown = false;
        if (listener != null) {
            canChildScrollVerticallyDown = listener.canChildScrollVerticallyDown();
        } else {
            canChildScrollVerticallyDown = hasScrollableChild();
        }
        // While inner content can still scroll, the vertical anchor is cleared, so the resize
        // starts fresh from the first move after it reaches the top.
        if (canChildScrollVerticallyDown) {
            downX = ev.getRawX();
            downY = -1;
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getRawY();
        float x = ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that is more horizontal than vertical is passed on and ends any drag.
                if (Math.abs(x - downX) > Math.abs(y - downY)) {
                    dragging = false;
                    break;
                }
                // Re-anchors on the first vertical move, keeping state 2 if the child is already
                // large.
                if (downY < 0) {
                    if (state != 2) {
                        state = 1;
                    }
                    downY = y;
                }
                float dy = y - downY;
                if (callback != null && Math.abs(dy) > touchSlop) {
                    callback.onPlayerSizeChange();
                }
                // Dragging down grows the child until it reaches 2×baseHeight. It then re-anchors
                // at the current y and sets state 2, so any further drag is measured from the
                // large size.
                if (dy > 0) {
                    if (firstChild.getMeasuredHeight() < baseHeight * 2) {
                        setFirstChildHeight((int) dy);
                        dragging = true;
                    } else {
                        downY = y;
                        state = 2;
                    }
                } else if (firstChild.getMeasuredHeight() > baseHeight) {
                    setFirstChildHeight((int) dy);
                    dragging = true;
                } else {
                    state = 1;
                    dragging = false;
                    break;
                }
                // Moves that resize are consumed and never reach the children.
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dy = y - downY;
                    // Each start value is chosen so the animation begins at the current height.
                    // With baseHeight 300 and state 1, a dy of 150 gives start -150; in state 4
                    // that is -150+600=450, which equals 150+300. A dy within ±100 animates back
                    // to the anchor size.
                    if ((dy > 100)) {
                        state = 4;
                        animateHeight((int) (dy - baseHeight));
                    } else if (dy < -100) {
                        state = 3;
                        animateHeight((int) (baseHeight + dy));
                    } else if (dy != 0) {
                        animateHeight((int) dy);
                    }
                }
                downX = -1;
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                downX = -1;
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cancelling fires onAnimationEnd, but reset afterwards sets state 1 whatever that
        // listener chose.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (state == 3 || state == 4) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            reset();
        }
    }

    public void reset() {
        state = 1;
        downY = -1;
        dragging = false;
    }

    /**
     * Starts from the current height minus base, so the animation ends at baseHeight. A height of
     * 600 with base 300 gives start 300, which runs 600 down to 300.
     */
    public void collapse() {
        state = 3;
        animateHeight(firstChild.getLayoutParams().height - baseHeight);
    }

    /**
     * A height of 300 with base 300 gives start -300; in state 4 that is -300+600=300, rising to
     * 600.
     */
    public void expand() {
        state = 4;
        animateHeight(firstChild.getLayoutParams().height - baseHeight * 2);
    }

    private boolean hasScrollableChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // canScrollVertically(-1) is true when the child can still scroll up, meaning its
            // content is not at the top.
            if (childAt.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument is an offset from the state's anchor: base for states 1 and 3, double base for
     * 2 and 4. The result is clamped into [baseHeight, 2×baseHeight].
     */
    private void setFirstChildHeight(int dy) {
        ViewGroup.LayoutParams params = firstChild.getLayoutParams();
        switch (state) {
            case 2:
            case 4:
                params.height = dy + baseHeight * 2;
                break;
            case 1:
            case 3:
                params.height = dy + baseHeight;
                break;
        }
        if (params.height < baseHeight) {
            params.height = baseHeight;
        } else if (params.height > baseHeight * 2) {
            params.height = baseHeight * 2;
        }
        firstChild.setLayoutParams(params);
    }

    private void animateHeight(int start) {
        animator = ValueAnimator.ofInt(start, 0);
        animator.setRepeatCount(0);
        // Runs half a millisecond per pixel, so a start of 300 lasts 150 ms; a start of 0 gives
        // zero duration.
        animator.setDuration(Math.abs(start) / 2);
        animator.addUpdateListener(animation -> setFirstChildHeight((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == 3) {
                    state = 1;
                } else if (state == 4) {
                    state = 2;
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The resized view is always child 0; a layout with no children fails at inflation.
        firstChild = getChildAt(0);
        if (firstChild == null) {
            throw new IllegalArgumentException("first child not found");
        }
    }

    public interface ChangeTopSizeListener {
        boolean canChildScrollVerticallyDown();
    }

    public interface PlayerSizeChangeCallback {
        void onPlayerSizeChange();
    }
}
