/*
 * Draws a full background ring plus a round-capped arc that starts at the top and sweeps clockwise
 * by percent times 360 degrees. Every set clamps the percent. setSmoothPercent animates from the
 * value now shown and cancels any earlier animation first.
 */
package com.ixvolio.mallsdk.customview.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to the given percent (0..1).
 */
public class MagicProgressCircle extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent = 0f;
    /**
     * Only the latest smooth-progress animator is kept, so the next call can cancel it.
     */
    private ValueAnimator animator;

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke is shared by both rings, which is 12px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE0A0"));
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Values out of range are clamped: 1.3 becomes 1 and -0.2 becomes 0.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setSmoothPercent(float percent, long duration) {
        if (animator != null) {
            // Cancelling stops the old animation's updates, so two animators do not both drive
            // percent.
            animator.cancel();
        }
        // Starts from the percent now shown; the target is clamped only as each frame passes
        // through setPercent.
        animator = ValueAnimator.ofFloat(this.percent, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setPercent((float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the stroke stays inside the view: a 100px view with a 12px
        // stroke gives an oval from 6 to 94.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // -90 degrees is the top, so 0.25 sweeps 90 degrees to the three o'clock point.
        canvas.drawArc(oval, -90, 360 * percent, false, progressPaint);
    }
}
