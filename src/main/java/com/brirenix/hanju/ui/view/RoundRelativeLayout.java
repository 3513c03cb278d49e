/*
 * Clips a RelativeLayout's children to a rectangle with four separately sized corners read from
 * layout attributes. The radii are read once at construction into the x/y pairs that
 * Path.addRoundRect expects, clockwise from top-left. Each dispatchDraw rebuilds the path for the
 * current size and clips the canvas before the children draw.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;

public class RoundRelativeLayout extends RelativeLayout {

    private float[] cornerRadii;
    private Path clipPath;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout, defStyleAttr, 0);
        // Attributes are read by index into the styleable array: 0 bottom-left, 1 bottom-right, 2
        // top-left, 3 top-right. A missing attribute gives a radius of 0.
        float topLeftRadius = typedArray.getDimension(2, 0);
        float topRightRadius = typedArray.getDimension(3, 0);
        float bottomLeftRadius = typedArray.getDimension(0, 0);
        float bottomRightRadius = typedArray.getDimension(1, 0);
        cornerRadii = new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};

        clipPath = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        int width = getWidth();
        int height = getHeight();
        clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadii, Path.Direction.CW);
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw
        // and keeps square corners.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }
}
