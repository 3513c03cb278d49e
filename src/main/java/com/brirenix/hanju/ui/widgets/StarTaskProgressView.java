package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled in the theme colour for progress of max (a task's done count of its limit,
 * a fan's experience of the next level); full at or past max, empty for a max of 0 or less.
 */
public class StarTaskProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMax;

    public StarTaskProgressView(Context context) {
        this(context, null);
    }

    public StarTaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        mProgress = progress;
        mMax = max;
        invalidate();
    }

    /**
     * A ratio kept within 0..1. For example, 30 of 40 gives 0.75 and 50 of 40 gives 1. A max of 0
     * gives 0, so there is no division by zero.
     */
    float getFraction() {
        if (mMax <= 0 || mProgress <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) mProgress / mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The track spans the whole view and is drawn before the fill. mRect is reused so onDraw
        // allocates nothing.
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.parseColor("#1AFF5593"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float fraction = getFraction();
        if (fraction > 0) {
            // The fill is never narrower than the bar's height, so a small fraction still shows
            // both round caps.
            mRect.right = Math.max(getHeight(), getWidth() * fraction);
            mPaint.setColor(Color.parseColor("#FF5593"));
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
