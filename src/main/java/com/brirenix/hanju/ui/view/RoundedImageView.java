/*
 * Draws an ImageView's content inside a rounded rectangle whose four corner radii come from layout
 * attributes. The radii are read once into the eight-value x/y array that Path.addRoundRect takes,
 * clockwise from top-left. onDraw then rebuilds the clip path at the current size before the image
 * is drawn.
 */
package com.brirenix.hanju.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirenix.hanju.R;

public class RoundedImageView extends ImageView {

    private float[] cornerRadii;
    private Path clipPath;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @SuppressLint("Recycle")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        // Indices into the styleable array: 0 bottom-left, 1 bottom-right, 2 top-left, 3
        // top-right; a missing attribute gives 0.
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

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        int width = getWidth();
        int height = getHeight();
        clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadii, Path.Direction.CW);
        // The clip is applied in onDraw, after the background has been drawn, so the background
        // keeps square corners and only the image is rounded.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
