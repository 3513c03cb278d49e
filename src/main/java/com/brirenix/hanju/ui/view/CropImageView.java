/*
 * Shows a bitmap scaled to fit and centered, draws a movable crop frame with a fixed aspect ratio
 * over it, and cuts the framed part out of the bitmap. setCropBitmap stores the bitmap and ratio
 * and calls layoutCropArea, which also runs on every size change. layoutCropArea works out where
 * the image is drawn and then asks the inner FloatView to place a default frame there. FloatView
 * reads the outer fields directly, so those values must be set before it uses them. Touches move
 * the frame or resize it from a corner in view coordinates, and getCropImage maps the frame back
 * into bitmap pixels.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bsy.hz.R;

/**
 * Description: 图片裁剪
 */
public class CropImageView extends FrameLayout {

    /**
     * Top-left of the drawn image inside the view, in view pixels; layoutCropArea sets one of the
     * two to 0 and centers the other.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Size from the last onSizeChanged; stays 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;
    private ImageView imageView;
    private FloatView floatView;

    private Bitmap sourceBitmap;            // 原图
    /**
     * Zero until setCropBitmap runs; layoutCropArea and FloatView.updateRect treat a zero here as
     * no image yet.
     */
    private int bitmapWidth;                // 原图宽度
    private int bitmapHeight;               // 原图高度
    /**
     * Only the ratio of these two matters; every frame computed from them keeps width:height equal
     * to aspectWidth:aspectHeight, up to integer rounding.
     */
    private int aspectWidth;                // 宽高比
    private int aspectHeight;
    /**
     * Size of the image as drawn on screen after fit-center scaling; together with offsetX/offsetY
     * it bounds every move and resize of the frame.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Unit vector along the frame's diagonal: for a 3:4 ratio it is (0.6, 0.8), so a corner placed
     * 500 px from its opposite corner moves 300 px across and 400 px down.
     */
    private double directionX;              // 方向分量
    private double directionY;

    /**
     * The handle image's intrinsic size serves as its draw bounds, as the touch box of each
     * corner, and (cornerWidth only) as the unit of the smallest size a resize allows.
     */
    private Drawable cornerDrawable;
    private int cornerWidth;
    private int cornerHeight;

    public CropImageView(Context context) {
        super(context);
        initViews();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Redoing the layout here also rebuilds the frame from scratch, so any move or resize the user
     * made is lost when the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        layoutCropArea();
    }

    // 初始化设置
    private void initViews() {
        // The ImageView is added before the overlay, so the overlay draws on top of the image and
        // gets touch events first.
        cornerDrawable = getContext().getResources().getDrawable(R.mipmap.clip_point);
        cornerWidth = cornerDrawable.getIntrinsicWidth();
        cornerHeight = cornerDrawable.getIntrinsicHeight();
        imageView = new ImageView(getContext());
        // layoutCropArea computes the same fit-center placement by hand; if this scale type
        // changes, the frame and the cropped pixels no longer line up with the drawn image.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, param);
        floatView = new FloatView(getContext());
        LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(floatView, param2);
    }

    // 设置裁剪的图片
    public void setCropBitmap(Bitmap bitmap, int aspectWidth, int aspectHeight) {
        // A null bitmap is ignored and the previous image, ratio and frame stay as they were.
        if(null == bitmap) return;
        this.sourceBitmap = bitmap;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        imageView.setImageBitmap(bitmap);
        // Normalising by the diagonal length turns the ratio into a unit vector, which resizeRect
        // uses to keep the ratio while a corner is dragged.
        directionX = (double)aspectWidth / Math.sqrt(aspectWidth * aspectWidth + aspectHeight * aspectHeight);
        directionY = (double)aspectHeight / Math.sqrt(aspectWidth * aspectWidth + aspectHeight * aspectHeight);
        layoutCropArea();
    }

    // 当图片或布局方式改变重新布局
    private void layoutCropArea() {
        // Nothing to lay out until a bitmap has been set.
        if(bitmapWidth == 0 || bitmapHeight == 0) return;
        // Compares bitmapHeight/bitmapWidth with viewHeight/viewWidth by cross-multiplying, with
        // no floating point. For a 1000x500 bitmap in a 500x500 view, 250000 is not greater than
        // 500000, so the else branch fills the width: displayWidth 500, displayHeight 250, offsetY
        // 125.
        if(bitmapHeight * viewWidth > viewHeight * bitmapWidth) {
            offsetY = 0;
            displayHeight = viewHeight;
            displayWidth = viewHeight * bitmapWidth / bitmapHeight;
            offsetX = (viewWidth - displayWidth) / 2;
        } else {
            offsetX = 0;
            displayWidth = viewWidth;
            displayHeight = viewWidth * bitmapHeight / bitmapWidth;
            offsetY = (viewHeight - displayHeight) / 2;
        }
        // Rebuilds the frame for the new placement, discarding the current one.
        floatView.updateRect();
    }

    // 获取裁剪后的图片
    public Bitmap getCropImage(){
        // The matrix scales the cut region by displayWidth/bitmapWidth, so the returned bitmap has
        // the size the region had on screen rather than the source resolution.
        float scale = (float)displayWidth / (float)bitmapWidth;
        // Subtracting the offset and multiplying by bitmapWidth/displayWidth maps view x into
        // bitmap x. The same factor serves for y because the image is drawn at its own ratio. With
        // the 1000x500 example and a 1:1 frame at (125,125)-(375,375), the result is
        // (250,0)-(750,500), scaled by 0.5 to a 250x250 bitmap.
        int left = (floatView.getCropLeft() - offsetX) * bitmapWidth / displayWidth;
        int right = (floatView.getCropRight() - offsetX) * bitmapWidth / displayWidth;
        int top = (floatView.getCropTop() - offsetY) * bitmapWidth / displayWidth;
        int bottom = (floatView.getCropBottom() - offsetY) * bitmapWidth / displayWidth;
        // Clamping keeps the region inside the bitmap when integer rounding pushes an edge
        // slightly past it.
        if(left < 0) left = 0;
        if(right > bitmapWidth) right = bitmapWidth;
        if(top < 0) top = 0;
        if(bottom > bitmapHeight) bottom = bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(sourceBitmap, left, top, right - left, bottom - top, matrix, true);
    }

    /**
     * Overlay the size of the parent that dims everything outside the frame, draws the frame and
     * its four handles, and handles drags. Its coordinates match the outer view's because both
     * fill the same FrameLayout.
     */
    class FloatView extends View {

        private Paint paint;

        /**
         * The frame in view pixels; all four at 0 means no frame yet, and onDraw then draws
         * nothing.
         */
        private int cropRight;      // 裁剪区域
        private int cropBottom;
        private int cropLeft;
        private int cropTop;

        /**
         * 1 to 4 are the corners (top-left, top-right, bottom-left, bottom-right), 5 is inside the
         * frame, 6 is outside it and 7 is idle; resizeRect does nothing for 6 and 7.
         */
        private int dragMode = 7;   // 拖动的模式
        /**
         * Position of the previous event, so each move applies only the change since the last
         * event, not since the press.
         */
        private int touchX;         // 拖动的坐标值
        private int touchY;

        public FloatView(Context context) {
            super(context);
            paint = new Paint();
            // The setColor call below replaces this ARGB value, so the frame outline ends up as a
            // 1 px opaque white stroke.
            paint.setARGB(200, 50, 50, 50);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
        }

        public int getCropBottom() { return cropBottom;}
        public int getCropLeft() { return cropLeft;}
        public int getCropRight() { return cropRight;}
        public int getCropTop() { return cropTop;}
        /**
         * Places the largest frame of the set ratio that fits in the drawn image, centered on it.
         * For the 500x250 image at offsetY 125 with a 1:1 ratio, 500 > 250 picks the first branch:
         * width 250, frame (125,125)-(375,375).
         */
        public void updateRect(){
            if(bitmapWidth == 0 || bitmapHeight == 0 || viewWidth == 0 || viewHeight == 0){
                cropLeft = cropTop = cropRight = cropBottom = 0;
            }

            if(displayWidth * aspectHeight > displayHeight * aspectWidth){
                cropTop = offsetY;
                cropBottom = offsetY + displayHeight;
                int width = displayHeight * aspectWidth / aspectHeight;
                cropLeft = offsetX + ((displayWidth - width) / 2);
                cropRight = cropLeft + width;
            }else{
                cropLeft = offsetX;
                cropRight = offsetX + displayWidth;
                int height = displayWidth * aspectHeight / aspectWidth;
                cropTop = offsetY + ((displayHeight - height) / 2);
                cropBottom = cropTop + height;
            }
            invalidate();
        }

        // 绘制
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An all-zero frame means nothing has been laid out yet.
            if(cropLeft == 0 && cropTop == 0 && cropRight == 0 && cropBottom == 0){
               return;
            }
            // save/restore limits the clip to the dimming fill, so the frame and the handles that
            // stick out past it are drawn in full.
            canvas.save();
            RectF rectF = new RectF(cropLeft, cropTop, cropRight, cropBottom);
            // DIFFERENCE leaves only the area outside the frame drawable, so the translucent black
            // fill darkens everything except the crop.
            canvas.clipRect(rectF, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#a0000000"));
            canvas.restore();
            drawCropFrame(canvas);
        }

        // 触摸
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Gestures with more than one pointer are not handled.
            if(event.getPointerCount() > 1) return false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The mode is chosen once, at the press, and holds for the whole gesture even
                    // if the finger leaves the handle.
                    touchX = x;
                    touchY = y;
                    dragMode = getTouchArea(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The stored point is updated even when resizeRect rejects a move, so a
                    // rejected step is dropped rather than carried over to the next event.
                    resizeRect(touchX, touchY, x, y);
                    touchX = x;
                    touchY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    dragMode = 7;
                    break;
            }
            // Returning true for the press is what keeps the rest of the gesture coming to this
            // view.
            return true;
        }

        // 绘制裁剪框
        public void drawCropFrame(Canvas canvas) {
            // Each handle is centered on its corner, so half of it lies outside the frame.
            Rect rect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
            canvas.drawRect(rect, paint);
            cornerDrawable.setBounds(cropLeft - cornerWidth / 2, cropTop - cornerHeight / 2, cropLeft + cornerWidth / 2, cropTop + cornerHeight / 2);
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(cropRight - cornerWidth / 2, cropTop - cornerHeight / 2, cropRight + cornerWidth / 2, cropTop + cornerHeight / 2);
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(cropLeft - cornerWidth / 2, cropBottom - cornerHeight / 2, cropLeft + cornerWidth / 2, cropBottom + cornerHeight / 2);
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(cropRight - cornerWidth / 2, cropBottom - cornerHeight / 2, cropRight + cornerWidth / 2, cropBottom + cornerHeight / 2);
            cornerDrawable.draw(canvas);
        }

        // 重绘裁剪框大小
        private void resizeRect(int x1, int y1, int x2, int y2) {
            switch (dragMode) {
                case 5: //移动裁剪区域
                    // Moving shifts all four edges by the same amount, clamped so the frame stays
                    // inside the drawn image. With cropRight 375 and the image's right edge at
                    // 500, a drag of +200 px is cut to +125.
                    int dx = x2 - x1;
                    int dy = y2 - y1;
                    if (dx > 0) {
                        dx = Math.min(dx, offsetX + displayWidth - cropRight);
                    } else {
                        dx = Math.max(dx, offsetX - cropLeft);
                    }
                    if (dy > 0) {
                        dy = Math.min(dy, offsetY + displayHeight - cropBottom);
                    } else {
                        dy = Math.max(dy, offsetY - cropTop);
                    }
                    cropLeft += dx;
                    cropRight += dx;
                    cropTop += dy;
                    cropBottom += dy;
                    break;
                case 1: //左上角
                    // 边界检查
                    if (x2 > cropRight - 2 * cornerWidth || y2 > cropBottom - 2 * cornerWidth) {
                        return;
                    }
                    // The opposite corner stays fixed. The finger's distance from it is laid along
                    // the ratio diagonal, so the ratio holds whichever way the finger moves.
                    int distance1 = (int) Math.sqrt((x2 - cropRight) * (x2 - cropRight) + (y2 - cropBottom) * (y2 - cropBottom));
                    int LtX = (int) (cropRight - distance1 * directionX);
                    int LtY = (int) (cropBottom - distance1 * directionY);
                    // If the new corner crosses the left edge, x is pinned to it and y is derived
                    // from the ratio. The top check then runs on that result, so the last clamp
                    // applied decides the corner.
                    if (LtX < offsetX) {
                        LtX = offsetX;
                        LtY = cropBottom - aspectHeight * (cropRight - offsetX) / aspectWidth;
                    }
                    if (LtY < offsetY) {
                        LtY = offsetY;
                        LtX = cropRight - aspectWidth * (cropBottom - offsetY) / aspectHeight;
                    }
                    cropLeft = LtX;
                    cropTop = LtY;
                    break;
                case 2: //右上角
                    // 边界检查
                    if (x2 < cropLeft + 2 * cornerWidth || y2 > cropBottom - 2 * cornerWidth) {
                        return;
                    }
                    int distance2 = (int) Math.sqrt((x2 - cropLeft) * (x2 - cropLeft) + (y2 - cropBottom) * (y2 - cropBottom));
                    int RtX = (int) (cropLeft + distance2 * directionX);
                    int RtY = (int) (cropBottom - distance2 * directionY);
                    // Pinned to the right edge of the drawn image, with the top derived from the
                    // remaining width and the ratio.
                    if (RtX > offsetX + displayWidth) {
                        RtX = offsetX + displayWidth;
                        RtY = cropBottom - aspectHeight * (offsetX + displayWidth - cropLeft) / aspectWidth;
                    }
                    if (RtY < offsetY) {
                        RtY = offsetY;
                        RtX = cropLeft + aspectWidth * (cropBottom - offsetY) / aspectHeight;
                    }
                    cropRight = RtX;
                    cropTop = RtY;
                    break;
                case 3: //左下角
                    // 边界检查
                    if (x2 > cropRight - 2 * cornerWidth || y2 < cropTop + 2 * cornerWidth) {
                        return;
                    }
                    int distance3 = (int) Math.sqrt((x2 - cropRight) * (x2 - cropRight) + (y2 - cropTop) * (y2 - cropTop));
                    int LbX = (int) (cropRight - distance3 * directionX);
                    int LbY = (int) (cropTop + distance3 * directionY);
                    if (LbX < offsetX) {
                        LbX = offsetX;
                        LbY = cropTop + aspectHeight * (cropRight - offsetX) / aspectWidth;
                    }

                    // Pinned to the bottom edge of the drawn image, with the left edge derived
                    // from the remaining height and the ratio.
                    if (LbY > offsetY + displayHeight) {
                        LbY = offsetY + displayHeight;
                        LbX = cropRight - (aspectWidth * (offsetY + displayHeight - cropTop) / aspectHeight);
                    }
                    cropBottom = LbY;
                    cropLeft = LbX;
                    break;
                case 4: //右下角
                    // 边界检查
                    if (x2 < cropLeft + 2 * cornerWidth || y2 < cropTop + 2 * cornerWidth) {
                        return;
                    }
                    // With cropLeft and cropTop at 100, a 3:4 ratio and the finger at (400,500),
                    // distance is 500, giving corner (400,500). If the image's right edge were
                    // 350, the clamp below gives x 350 and y 100 + 4*250/3 = 433.
                    int distance4 = (int) Math.sqrt((x2 - cropLeft) * (x2 - cropLeft) + (y2 - cropTop) * (y2 - cropTop));
                    int rbX = (int) (cropLeft + distance4 * directionX);
                    int rbY = (int) (cropTop + distance4 * directionY);
                    if (rbX > offsetX + displayWidth) {
                        rbX = offsetX + displayWidth;
                        rbY = cropTop + aspectHeight * (offsetX + displayWidth - cropLeft) / aspectWidth;
                    }
                    if (rbY > offsetY + displayHeight) {
                        rbY = offsetY + displayHeight;
                        rbX = cropLeft + aspectWidth * (offsetY + displayHeight - cropTop) / aspectHeight;
                    }
                    cropRight = rbX;
                    cropBottom = rbY;
                    break;
            }

        }

        // 获取触点位置，返回拖动的模式
        public int getTouchArea(int x, int y) {
            // 左上
            if (cropLeft - cornerWidth / 2 <= x
                    && x < cropLeft + cornerWidth / 2
                    && cropTop - cornerHeight / 2 <= y
                    && y < cropTop + cornerHeight / 2) {
                // Each handle's hit box is cornerWidth by cornerHeight, centered on its corner.
                // Corners are tested before the interior, so a press on a handle inside the frame
                // resizes rather than moves.
                return 1;
            }

            // 右上
            if (cropRight - cornerWidth / 2 <= x &&
                    x < cropRight + cornerWidth / 2 &&
                    cropTop - cornerHeight / 2 <= y &&
                    y < cropTop + cornerHeight / 2) {
                return 2;
            }

            // 左下
            if (cropLeft - cornerWidth / 2 <= x &&
                    x < cropLeft + cornerWidth / 2 &&
                    cropBottom - cornerHeight / 2 <= y &&
                    y < cropBottom + cornerHeight / 2) {
                return 3;
            }

            // 右下
            if (cropRight - cornerWidth / 2 <= x &&
                    x < cropRight + cornerWidth / 2 &&
                    cropBottom - cornerHeight / 2 <= y &&
                    y < cropBottom + cornerHeight / 2) {
                return 4;
            }

            // 框内
            if (cropLeft <= x && x < cropRight &&
                    cropTop <= y && y < cropBottom) {
                // A press anywhere else inside the frame moves it; a press outside yields 6, which
                // resizeRect ignores.
                return 5;
            }

            // 边界外
            return 6;
        }
    }

}
