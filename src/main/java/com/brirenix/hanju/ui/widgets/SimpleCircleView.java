/*
 * Draws one anti-aliased circle centred in the view; setRadius and setCircleColor change the
 * radius and paint that onMeasure and onDraw read.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A filled circle of the given radius and colour in the middle of the view. */
public class SimpleCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public SimpleCircleView(Context context) {
        this(context, null);
    }

    public SimpleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // The radius sets the wanted size, so a new one needs measuring again as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A radius of 10.3 asks for ceil(20.6) = 21 px each way; resolveSize keeps that unless the
        // parent's spec fixes or caps it.
        int size = (int) Math.ceil(mRadius * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
    }
}
