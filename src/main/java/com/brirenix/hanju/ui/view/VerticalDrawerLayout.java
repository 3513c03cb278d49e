/*
 * Moves the second child between fully above the layout (offset 0) and fully shown (offset 1) by
 * translating it up by its height times one minus the offset, while drawChild dims the first child
 * in step. openDrawer and closeDrawer both go through slideTo, which runs a ValueAnimator from the
 * current offset. Each animation frame feeds setOffset, which moves the drawer, tells the listener
 * and redraws. mOpen flips when a slide starts, so touch handling follows the target state while
 * the animation is still running.
 */
package com.brirenix.hanju.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that slides down from the top over the content: the first child is the content, the
 * second the drawer. While open, the content is dimmed and a tap on it closes the drawer.
 */
public class VerticalDrawerLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    static final long SLIDE_MS = 250;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final Paint mScrimPaint = new Paint();
    private DrawerListener mListener;
    private ValueAnimator mAnimator;
    /** 0 closed, 1 open. */
    private float mOffset;
    private boolean mOpen;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean isDrawerOpen() {
        return mOpen;
    }

    public void openDrawer() {
        slideTo(true);
    }

    public void closeDrawer() {
        slideTo(false);
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void slideTo(boolean open) {
        View drawer = getDrawer();
        // Returns when there is no drawer or the layout already rests at the target; a call toward
        // the current target goes ahead only while an animation runs, restarting the slide from
        // the current offset.
        if (drawer == null || (mOpen == open && (mAnimator == null || !mAnimator.isRunning()))) {
            return;
        }
        mOpen = open;
        if (mAnimator != null) {
            // Cancelling sets the old listener's mCancelled flag, so its end callback neither
            // hides the drawer nor reports idle after the new slide has begun.
            mAnimator.cancel();
        }
        // The drawer may still be INVISIBLE from an earlier close or from onLayout, so it is shown
        // before it starts moving.
        drawer.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onDrawerStateChanged(STATE_SETTLING);
        }
        // Starting from mOffset keeps a reversed slide continuous; for example, reversing at 0.6
        // while opening animates from 0.6 to 0 over the full SLIDE_MS.
        mAnimator = ValueAnimator.ofFloat(mOffset, open ? 1f : 0f);
        mAnimator.setDuration(SLIDE_MS);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mCancelled) {
                    return;
                }
                if (!open) {
                    // A closed drawer is hidden so it is not drawn until the next slide.
                    drawer.setVisibility(INVISIBLE);
                }
                if (mListener != null) {
                    mListener.onDrawerStateChanged(STATE_IDLE);
                    if (open) {
                        mListener.onDrawerOpened(drawer);
                    } else {
                        mListener.onDrawerClosed(drawer);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View drawer = getDrawer();
        if (drawer != null) {
            // For example, a 300px drawer at offset 0.25 is translated to -225, leaving its bottom
            // 75px into the layout.
            drawer.setTranslationY(-drawer.getHeight() * (1 - offset));
            if (mListener != null) {
                mListener.onDrawerSlide(drawer, offset);
            }
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = getDrawer();
        if (drawer != null) {
            // The translation is applied again after layout because the drawer's height may have
            // changed; a closed drawer is hidden here, just as at the end of a close.
            drawer.setTranslationY(-drawer.getHeight() * (1 - mOffset));
            if (mOffset == 0) {
                drawer.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && mOffset > 0) {
            // Scrim alpha scales with the offset, reaching 0x99 (153) when fully open; at offset
            // 0.5 it is 76.
            mScrimPaint.setColor(Color.argb((int) (0x99 * mOffset), 0, 0, 0));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mScrimPaint);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drawer's bottom plus its translation is its visible lower edge, even mid-slide.
        View drawer = getDrawer();
        // while open, a touch below the drawer goes to this layout, which closes the drawer
        return mOpen && drawer != null && ev.getY() > drawer.getBottom() + drawer.getTranslationY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOpen) {
            // While open, every event is consumed so the content gets nothing; only the lift
            // closes the drawer, so a touch below it closes the drawer on release.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                closeDrawer();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
