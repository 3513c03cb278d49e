/*
 * Draws a captcha slider track and turns horizontal drags of its square handle into progress
 * ratios passed to a SlideListener. The handle is a height-by-height square whose left edge,
 * slideX, stays between 0 and width minus height. onTouchEvent moves it only in state 0 while no
 * reset animation is running, and onDraw paints the track, highlight, text and a handle glyph
 * chosen by state. setState either switches state at once or, for states 0, 1 and 5 with the
 * handle moved, animates slideX back to 0 and applies the new state when the animation ends.
 */
package com.brirenix.hanju.ui.view.captcha;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CaptchaSlider extends View {

    /**
     * onProgress gets slideX divided by the travel width on each drag step; onRelease gets that
     * ratio plus slideX divided by the full view width.
     */
    public interface SlideListener {
        void onProgress(float progress);

        void onRelease(float progress, float scale);
    }

    private Paint backgroundPaint;
    private Paint sliderBlurPaint;
    private Paint shadowPaint;
    private Paint arrowPaint;
    private Paint textPaint;

    /**
     * True from the reset animation's start until its end; while it is set, touches are ignored.
     */
    private boolean animating;
    /**
     * State to commit when the reset animation ends.
     */
    private int pendingState;
    private ValueAnimator animator;

    private int width;
    private int height;
    // 0 ready, 1 loading, 2 released, 3 passed (tick), 4 rejected (cross), 5 load failed
    private int state;
    /**
     * Last touch x seen; each move applies only the difference from it, so the handle keeps its
     * offset from the finger instead of jumping under it.
     */
    private float touchDownX;
    /**
     * Left edge of the handle in pixels, written both by drags and by the reset animation.
     */
    private float slideX;
    private float cornerRadius = 12;
    private float blurRadius = 4;
    private boolean dragging = false;

    private String hintText = "拖动滑块验证";
    private String loadingText = "加载中...";
    private String failedText = "加载失败";

    private RectF sliderRect;
    private RectF backgroundRect;
    private RectF highlightRect;
    private Path arrowPath;
    private SlideListener slideListener;

    public CaptchaSlider(Context context) {
        super(context);
        initialize();
    }

    private void initialize(){
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        sliderBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        sliderBlurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0xFF707070);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(6);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(0xFF45494C);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // BlurMaskFilter is not applied under hardware acceleration, so software rendering is
        // needed for the handle's glow and shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        sliderRect = new RectF();
        backgroundRect = new RectF();
        highlightRect = new RectF();

        arrowPath = new Path();

        state = 0;

        // One animator is reused for every reset; setState gives it new start and end values each
        // time, the update listener drives slideX, and the end listener commits pendingState.
        animator = new ValueAnimator();
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                state = pendingState;
                invalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideX = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public CaptchaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CaptchaSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setState(int state) {
        // Only states that send the handle home are animated, and only if it has moved: state 0
        // with slideX 30 animates 30 down to 0 over 250 ms while the old state stays on screen.
        if((state == 0 || state == 1 || state ==5) && slideX > 0){
            pendingState = state;
            animator.setFloatValues(slideX, 0);
            animator.start();
        }else{
            this.state = state;
            invalidate();
        }
    }

    private boolean isActive() {
        // && binds tighter than ||, so state 0 counts only while dragging, while states 2, 3 and 4
        // always show the coloured highlight.
        return state == 0 && dragging || state == 2 || state == 4 || state == 3;
    }

    private int getBackgroundHighlightColor(){
        if(state == 3) {
            return 0xFFD3F4EE;
        } else if(state == 4){
            return 0xFFFCE1E0;
        }else{
            return 0xFFD2E9FD;
        }
    }

    private int getSliderHighlightColor() {
        if(state == 3) {
            return 0xFF58CBBB;
        } else if(state == 4){
            return 0xFFD57E7F;
        }else{
            return 0xFF2B84D9;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        backgroundRect.set(0, 0, width, height);
        backgroundPaint.setStrokeWidth(0);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xFFF7F9FA);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        if(isActive()) {
            backgroundPaint.setColor(getBackgroundHighlightColor());
            // The highlight ends just short of the handle's right edge: slideX 30 and height 100
            // give 118, while the handle spans 34 to 126 after its inset, so the end is hidden
            // under the handle.
            highlightRect.set(0, 0, slideX + height - cornerRadius, height);
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, backgroundPaint);
        }

        // Inset by 2 so the stroked border, blurRadius wide, lies inside the view instead of being
        // clipped at its edges.
        backgroundRect.inset(2, 2);
        backgroundPaint.setStrokeWidth(blurRadius);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(0xFFE4E7EB);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        if(isActive()) {
            backgroundPaint.setColor(getSliderHighlightColor());
            highlightRect.inset(2, 2);
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, backgroundPaint);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics top is negative and bottom positive, so this centres the text box
        // vertically; height 90 with top -28 and bottom 8 gives baseline 55.
        float baseline = (height - fontMetrics.top - fontMetrics.bottom) / 2;
        if(state == 0 && !dragging){
            canvas.drawText(hintText, width / 2, baseline, textPaint);
        }else if(state == 1){
            canvas.drawText(loadingText, width / 2, baseline, textPaint);
        }else if(state == 5){
            canvas.drawText(failedText, width / 2, baseline, textPaint);
        }

        sliderRect.set(slideX, 0, slideX + height, height);
        // Inset by blurRadius so the blur around the handle has room and is not clipped at the
        // track edges.
        sliderRect.inset(blurRadius, blurRadius);
        final boolean active = isActive();
        // An inactive handle is white with a grey outer shadow; an active one takes the state
        // colour and has no shadow.
        if(active) {
            sliderBlurPaint.setColor(getSliderHighlightColor());
        }else{
            sliderBlurPaint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius, shadowPaint);
        }
        canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius, sliderBlurPaint);

        final float trangleHeight;
        // Tick for passed: a short stroke down-right to just below the centre, then a longer one
        // up-right, in units of a ninth of the handle width.
        if(state == 3) {
            trangleHeight = sliderRect.width() / 9;
            arrowPath.reset();
            arrowPath.moveTo(sliderRect.centerX() - trangleHeight, sliderRect.centerY());
            arrowPath.lineTo(sliderRect.centerX(), sliderRect.centerY() + trangleHeight);
            arrowPath.lineTo(sliderRect.centerX() + 2 * trangleHeight, sliderRect.centerY() - trangleHeight);
        } else if(state == 4){
            // Cross for rejected: two diagonals through the centre, each reaching an eighth of the
            // handle width from it along both axes.
            trangleHeight = sliderRect.width() / 8;
            arrowPath.reset();
            arrowPath.moveTo(sliderRect.centerX() - trangleHeight, sliderRect.centerY() + trangleHeight);
            arrowPath.lineTo(sliderRect.centerX() + trangleHeight, sliderRect.centerY() - trangleHeight);
            arrowPath.moveTo(sliderRect.centerX() + trangleHeight, sliderRect.centerY() + trangleHeight);
            arrowPath.lineTo(sliderRect.centerX() - trangleHeight, sliderRect.centerY() - trangleHeight);
        } else {
            // Otherwise a right-pointing arrow: a shaft over the middle third of the handle at
            // mid-height, and two head strokes reaching back 5/36 of the width, up and down from
            // its tip.
            trangleHeight = sliderRect.width() * 5 / 36;
            arrowPath.reset();
            arrowPath.moveTo(sliderRect.left + sliderRect.width() / 3, height / 2);
            arrowPath.lineTo(sliderRect.right - sliderRect.width() / 3, height / 2);
            arrowPath.lineTo(sliderRect.right - sliderRect.width() / 3 - trangleHeight, height / 2 - trangleHeight);
            arrowPath.moveTo(sliderRect.right - sliderRect.width() / 3, height / 2);
            arrowPath.lineTo(sliderRect.right - sliderRect.width() / 3 - trangleHeight, height / 2 + trangleHeight);
        }
        arrowPaint.setColor(isActive() ? 0xFFFFFFFF : 0xFF676D73);
        canvas.drawPath(arrowPath, arrowPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        sliderRect.set(0, 0, h, h);
        backgroundRect.set(0, 0, w, h);

        // Text size is one third of the height, by integer division.
        textPaint.setTextSize(h / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even while ignoring the event keeps the rest of the gesture coming here;
        // no drag happens outside state 0 or while the handle returns.
        if(state != 0 || animating){
            return true;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on the handle; sliderRect still holds the position and inset
                // from the last draw.
                if(sliderRect.contains(event.getX(), event.getY())){
                    touchDownX = event.getX();
                    dragging = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(dragging) {
                    // Example: width 600, height 100, slideX 0; a move from x 50 to 80 gives
                    // slideX 30 and progress 30 / 500 = 0.06, and motion past 0 or 500 is cut off.
                    slideX = clamp(slideX + event.getX() - touchDownX, 0, width - height);
                    touchDownX = event.getX();
                    if (slideListener != null) {
                        slideListener.onProgress(slideX / (width - height));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(dragging){
                    dragging = false;
                    if (slideListener != null) {
                        // With the same numbers, release reports progress 0.06 and scale 30 / 600
                        // = 0.05; the handle stays where it was dropped until setState moves it.
                        slideListener.onRelease(slideX / (width - height), slideX / width);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * The bounds are ints, so the travel limit is taken in whole pixels.
     */
    private float clamp(float val, int min, int max){
        if(val > max){
            return max;
        }
        if(val < min){
            return min;
        }
        return val;
    }
}
