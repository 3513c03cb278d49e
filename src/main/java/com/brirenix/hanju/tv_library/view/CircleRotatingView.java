/*
 * Draws a ring of coloured dots that turns by wall-clock time, redrawn without end because every
 * onDraw posts another invalidate.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleRotatingView extends View {
    private Paint paint;
    /**
     * Dot i uses colors[i % 3], so nine points repeat the three colours three times.
     */
    private int [] colors = new int[]{0xffe5282c, 0xff1f909a, 0xfffc9e12};
    private int pointCount = 9;

    public CircleRotatingView(Context context) {
        super(context);
        initPaint();

    }

    public CircleRotatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleRotatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A count of zero or less draws nothing and also ends the redraw loop, since
        // postInvalidate below is skipped.
        if (pointCount <= 0) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int min = Math.min(width, height);
        int centerX = width / 2;
        int centerY = height / 2;
        // For a 300 px square with 9 points: orbit 100 px, dot radius 300 / 24 = 12 px.
        int orbitRadius = min / 3;
        int r = min / (pointCount * 2 + 6);
        // Dividing by pointCount again in the angle cancels it, so the ring turns 2 radians per
        // second for any count.
        double elapsed = System.currentTimeMillis() * pointCount / (1000 * Math.PI);
        for (int i=0; i<pointCount; ++i) {
            paint.setColor(colors[i%colors.length]);
            double angle = (i + elapsed) / (double)pointCount * 2.0 * Math.PI;
            // Angle 0 is straight below the centre and larger angles move toward the right, so the
            // dots travel counterclockwise on screen.
            double dotX = centerX + orbitRadius * Math.sin(angle);
            double dotY = centerY + orbitRadius * Math.cos(angle);
            canvas.drawCircle((int)dotX, (int)dotY, r, paint);
        }
        postInvalidate();
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        postInvalidate();
    }
}
