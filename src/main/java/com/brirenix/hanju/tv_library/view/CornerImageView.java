/*
 * Draws the image as usual, then a stroked ring centred in the view, using the colour and stroke
 * width set through the setters.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CornerImageView extends ImageView {
    private int color;
    private int strokeWidth;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // Half the height minus half the stroke keeps the stroke inside vertically: height 100
        // with stroke 4 gives radius 48, outer edge at 50. The setters don't invalidate, so new
        // values appear on the next draw.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - strokeWidth / 2f, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
