/*
 * A Glide BitmapTransformation that takes the centred square of the source, paints it as a circle
 * into a pooled bitmap, and strokes a ring just inside the circle's edge. equals, hashCode and
 * updateDiskCacheKey all use the same three fields, so Glide's caches keep different settings
 * apart.
 */
package com.brirenix.hanju.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops an image to a circle and rings it with a border. The border width is given for the size
 * the image shows at (viewSize, in px), so it looks the same whatever the size of the bitmap.
 */
public class BorderTransformation extends BitmapTransformation {

    private static final String ID = "com.brirenix.hanju.ui.widgets.BorderTransformation";

    private final float mViewSize;
    private final float mBorderWidth;
    private final int mBorderColor;

    public BorderTransformation(float viewSize, float borderWidth, int borderColor) {
        mViewSize = viewSize;
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The side is the shorter source edge, and outWidth and outHeight are not used; a 400x300
        // source gives a 300px circle.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Alpha is enabled so the corners outside the circle can stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by half the excess centres the crop; for 400x300 the image moves
        // 50px left and 0px up.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, imagePaint);

        // Converts the border from view pixels to bitmap pixels; for example, 2px on a 100px view
        // with a 300px bitmap becomes 6px. A viewSize of 0 or less uses the width as given.
        float border = mViewSize > 0 ? mBorderWidth * size / mViewSize : mBorderWidth;
        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(mBorderColor);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - border / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderTransformation)) {
            return false;
        }
        BorderTransformation other = (BorderTransformation) o;
        return other.mViewSize == mViewSize && other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (Float.floatToIntBits(mViewSize) + 31 * (Float.floatToIntBits(mBorderWidth) + 31 * mBorderColor));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes());
        // The buffer holds 12 bytes (two 4-byte floats and one 4-byte int), so settings that
        // differ in any field get different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(mViewSize).putFloat(mBorderWidth).putInt(mBorderColor).array());
    }
}
