/*
 * Draws the picture half of a slide captcha: a full background bitmap from the left edge, and a
 * piece bitmap drawn over it at a horizontal position set by a 0 to 1 ratio. Both bitmaps are
 * scaled to the view's height, keeping their aspect ratio, and each setter triggers a redraw.
 * onDraw relies on the size that onSizeChanged stores, so nothing visible is drawn before the
 * first layout.
 */
package com.brirenix.hanju.ui.view.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class CaptchaDisplayView extends View {

    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private Bitmap fullBitmap;
    private Bitmap slideBitmap;

    private Rect fullRect;
    private Rect slideRect;

    /**
     * Share of the free horizontal travel (view width minus piece width) the piece has moved;
     * setSlideOffset keeps it between 0 and 1.
     */
    private float slideOffset;

    public CaptchaDisplayView(Context context) {
        super(context);
        initialize();
    }

    private void initialize(){
        fullRect = new Rect();
        slideRect = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(fullBitmap != null){
            // Only the right edge changes, because the other edges come from onSizeChanged; the
            // image fills the height, and its width follows its aspect ratio, so it can run past
            // the view's right edge.
            fullRect.right = viewHeight * fullBitmap.getWidth() / fullBitmap.getHeight();
            canvas.drawBitmap(fullBitmap, null, fullRect, paint);
        }
        if(slideBitmap != null){
            // Multiplying before dividing keeps integer precision: height 100 with a 60x120 piece
            // gives width 50, and offset 0.5 in a 300-wide view then places it at left 125, right
            // 175.
            int width = viewHeight * slideBitmap.getWidth() / slideBitmap.getHeight();
            slideRect.left = (int)(slideOffset * (viewWidth - width));
            slideRect.right = slideRect.left + width;
            canvas.drawBitmap(slideBitmap, null, slideRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // Sets the vertical extent of both rects; onDraw rewrites their horizontal edges on every
        // draw.
        fullRect.set(0, 0, w, h);
        slideRect.set(0, 0, w, h);
    }

    public void setFullImage(@NonNull Bitmap bitmap){
        fullBitmap = bitmap;
        invalidate();
    }

    public void setSlideImage(@NonNull Bitmap bitmap){
        slideBitmap = bitmap;
        invalidate();
    }

    public void setSlideOffset(float offsetRatio){
        if(offsetRatio > 1){
            this.slideOffset = 1;
        }else if(offsetRatio < 0){
            this.slideOffset = 0;
        }else {
            this.slideOffset = offsetRatio;
        }
        invalidate();
    }

    public CaptchaDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CaptchaDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
}
