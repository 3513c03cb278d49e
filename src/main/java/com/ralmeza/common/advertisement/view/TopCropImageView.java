/*
 * An image view that scales its drawable by the frame width alone, anchored at the top-left
 * corner, so the image fills the width and anything taller is cut off at the bottom. The matrix is
 * recomputed in setFrame before each new frame is applied.
 */
package com.ralmeza.common.advertisement.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        // Without a drawable or with a zero intrinsic size the scale would be undefined, so the
        // frame is applied with the matrix left untouched.
        if (getDrawable() == null
                || getDrawable().getIntrinsicWidth() == 0
                || getDrawable().getIntrinsicHeight() == 0) {
            return super.setFrame(l, t, r, b);
        }

        Matrix matrix = getImageMatrix();
        Log.d("TopCropImageView", String.format("w:%d, h:%d, dw:%d, dh:%d", getWidth(), getHeight(), getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));

        // getWidth and getHeight still hold the old size here, because super.setFrame runs after
        // the matrix is set, so the new size is taken from the frame bounds.
        float scaleX = (float) (r - l) / getDrawable().getIntrinsicWidth(),
                scaleY = (float) (b - t) / getDrawable().getIntrinsicHeight();
        Log.d("TopCropImageView", String.format("scaleW:%.8f, scaleH:%.8f, scaleF:%.8f", scaleX, scaleY, scaleX));
        // Example: a 1080-wide frame and a 540x960 drawable give a factor of 2.0, drawing
        // 1080x1920 from the top.
        float scaleFactor = scaleX;
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }
}
