/*
 * Animates a phase from 0 to 1 every cycle and redraws three bars whose heights are sines of that
 * phase, shifted a third of a cycle apart. start builds and runs a repeating animator only if none
 * is running. stop cancels and drops the animator and resets the phase, and detaching from the
 * window cancels it.
 */
package com.brirenix.hanju.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The "now playing" mark on an episode: three bars rising and falling out of step while started;
 * still bars of different heights while stopped.
 */
public class MarkPlayingView extends View {

    private static final int BAR_COUNT = 3;
    /**
     * One full rise and fall of each bar lasts this long.
     */
    private static final long CYCLE_MS = 900;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Runs from 0 to 1 while animating and is 0 after stop.
     */
    private float mPhase;

    public MarkPlayingView(Context context) {
        this(context, null);
    }

    public MarkPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF5593"));
    }

    public void start() {
        // A second start while running does nothing. After detach, the cancelled animator is no
        // longer running, so start builds a new one.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPhase = 0f;
        invalidate();
    }

    public boolean isPlaying() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** The height of bar i, as a fraction of the view's height, at a phase of the cycle. */
    static float barHeight(int i, float phase) {
        // Heights range from 0.3 to 1.0. At phase 0, bar 0 is 0.65, bar 1 about 0.95 and bar 2
        // about 0.35; these are also the still heights after stop.
        double angle = 2 * Math.PI * (phase + i / (float) BAR_COUNT);
        return 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(angle));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into five equal slots, with bars in slots 0, 2 and 4; a width of 50
        // gives bars at 0–10, 20–30 and 40–50.
        float slot = getWidth() / (float) (BAR_COUNT * 2 - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bars grow up from the bottom edge.
            float top = getHeight() * (1 - barHeight(i, mPhase));
            float left = i * 2 * slot;
            canvas.drawRect(left, top, left + slot, getHeight(), mPaint);
        }
    }
}
