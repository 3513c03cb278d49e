/*
 * A bar drawn from the left edge whose width is the fraction progress/max of the view's width, in
 * one fixed paint colour. setProgress stores both values and schedules a redraw, while
 * onSizeChanged supplies the size used when drawing.
 */
package com.ralmeza.common.advertisement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WebProgressView extends View {

    private Paint paint;
    private int width;
    private int height;
    private int max;
    private int progress;

    public WebProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xFF588938);
    }

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WebProgressView(Context context) {
        super(context);
        initPaint();
    }

    public void setProgress(int max, int progress) {
        this.max = max;
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less draws nothing, which also avoids dividing by zero.
        if (max <= 0) {
            return ;
        } else {
            // Integer math multiplies before dividing: progress 40 of max 100 on a 500-pixel view
            // draws a bar 200 pixels wide.
            canvas.drawRect(0, 0, progress * width / max, height, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
