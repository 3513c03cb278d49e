/*
 * Draws a horizontal seek track at a fixed y offset, with a gradient progress line over it and a
 * round thumb, and lets the user drag along it to change progress. Progress is kept as a fraction
 * of maxProgress. Touch moves set that fraction from the finger's x, setProgress sets it from
 * outside, and onDraw turns it back into the thumb's x. The track ends come from the padding in
 * onSizeChanged, so touches and drawing depend on a layout having happened. A registered listener
 * hears when a drag starts, each change, when a drag ends, or a plain tap, with progress values
 * scaled to maxProgress.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brirenix.hanju.R;

public class VerticalFullScreenVideoSeekBar extends View {

    private int      startColor;
    private int      endColor;
    private int      midColor;
    private int      trackColor;
    private int      thumbColor;
    /**
     * Thumb colour read from attributes, kept so showThumb can restore it after hideThumb made it
     * transparent.
     */
    private int      defaultThumbColor;
    /**
     * Width currently applied to both paints; it starts at the selected width and is switched by
     * setEmphasized.
     */
    private int      strokeWidth;
    private int      selectedStrokeWidth;
    private int      unselectedStrokeWidth;
    private int      thumbRadius;
    private int      maxProgress;
    // Current progress as a fraction of maxProgress (0..1)
    private float    progressRatio;
    private Paint    trackPaint;
    private Paint    progressPaint;
    private int      trackStartX;
    private int      trackEndX;
    private LinearGradient gradient;
    /**
     * Y coordinate of the track, the thumb centre and the progress line, taken from an attribute
     * rather than from the view's height.
     */
    private int      centerY;
    /**
     * Thumb centre, recomputed in drawProgress on each draw and read by drawThumb in the same
     * pass.
     */
    private float    thumbX;
    /**
     * Minimum horizontal distance from the down point before a move counts as a drag; it also
     * separates a tap from a drag on release.
     */
    private int      touchSlop         = 0;
    private float    touchDownX        = 0;
    private SeekBarChangeListener listener;

    public VerticalFullScreenVideoSeekBar(Context context) {
        this(context, null);
    }

    public VerticalFullScreenVideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalFullScreenVideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaints, which applies strokeWidth to both paints.
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    private void drawThumb(Canvas canvas) {
        int cx = (int) thumbX;
        int cy = centerY;
        // Reuses the track paint with the thumb colour; drawTrack sets its own colour back each
        // frame, so sharing the paint does not change the track's colour.
        trackPaint.setColor(thumbColor);
        canvas.drawCircle(cx, cy, thumbRadius, trackPaint);
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalFullScreenVideoSeekBar,
                defStyleAttr, 0);
        startColor = typedArray.getColor(8, Color.RED);
        midColor = typedArray.getColor(1, Color.RED);
        endColor = typedArray.getColor(3, Color.RED);
        trackColor = typedArray.getColor(0, Color.GRAY);
        thumbColor = typedArray.getColor(2, Color.RED);
        defaultThumbColor = thumbColor;
        // Stroke width starts at the selected width, so a new bar is drawn emphasized until
        // setEmphasized(false) is called.
        selectedStrokeWidth = (int) typedArray.getDimension(4, 10);
        strokeWidth = selectedStrokeWidth;
        unselectedStrokeWidth = (int) typedArray.getDimension(5, 10);
        thumbRadius = (int) typedArray.getDimension(7, 15);
        centerY = (int) typedArray.getDimension(9, 5);
        maxProgress = typedArray.getInt(6, 100);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The TypedArray is recycled only after every value has been read from it.
        typedArray.recycle();
    }

    public float getProgress() {
        return progressRatio * maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawProgress computes the thumbX that drawThumb uses, and the thumb is
        // drawn last so it sits on top.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEventHandled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the parent from intercepting the drag while seeking
                getParent().requestDisallowInterceptTouchEvent(true);
                // The down position is kept for the slop test on every later move and on release;
                // onStartTracking fires even if the gesture ends as a tap.
                touchDownX = event.getX();
                if (null != listener) {
                    listener.onStartTracking(progressRatio * maxProgress);
                }
                isEventHandled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isEventHandled = true;
                // Distance is measured from the down point, not from the last move, so once the
                // finger has passed the slop every move updates progress.
                if (Math.abs(event.getX() - touchDownX) > touchSlop) {
                    float localX = clampX(event.getX());
                    // Example: padding of 20 on a 240-wide view gives a track from 20 to 220; a
                    // touch at 70 gives (70-20)/200 = 0.25, which is 25 with maxProgress 100.
                    progressRatio = (localX - trackStartX) / (trackEndX - trackStartX);
                    // Fractions under 1% snap to zero so a drag near the left end reaches exactly
                    // 0; x = 21 on the track above gives 0.005, which becomes 0.
                    if (progressRatio < 0.01) {
                        progressRatio = 0;
                    }
                    if (null != listener) {
                        listener.onProgressChanged(this, progressRatio * maxProgress, true);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the parent lock undoes the down step for both a finished and a
                // cancelled gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                isEventHandled = true;
                if (null != listener) {
                    // The final position decides: beyond the slop from the down point the gesture
                    // was a drag, otherwise it was a tap.
                    if (Math.abs(event.getX() - touchDownX) > touchSlop) {
                        listener.onStopTracking(progressRatio * maxProgress);
                    } else {
                        listener.onTap();
                    }
                }
                break;
            default:
                isEventHandled = true;
                break;
        }
        // Every action is reported as handled so the view keeps receiving the rest of the gesture.
        return isEventHandled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // Stored as a fraction, so later draws and getProgress scale it back by maxProgress; for
        // example, 30 of 120 is stored as 0.25.
        progressRatio = progress / maxProgress;
        invalidate();
    }

    public VerticalFullScreenVideoSeekBar showThumb() {
        thumbColor = defaultThumbColor;
        invalidate();
        return this;
    }

    private void drawProgress(Canvas canvas) {
        progressPaint.setShader(gradient);
        // Maps the fraction onto the track: 0.25 on a track from 20 to 220 puts the thumb at 70.
        thumbX = progressRatio * (trackEndX - trackStartX) + trackStartX;
        canvas.drawLine(trackStartX, centerY, thumbX, centerY, progressPaint);
    }

    private void updateBounds(int width, int height) {
        trackStartX = getPaddingLeft();
        trackEndX = getMeasuredWidth() - getPaddingRight();
        // The gradient spans the whole view width, not just the track, so the progress line shows
        // only the colours up to thumbX; at half progress it ends near midColor.
        gradient = new LinearGradient(0, 0, width, 0,
            new int[] { startColor, midColor, endColor },
            new float[] {0, 0.5f, 1.0f},
            Shader.TileMode.CLAMP);
    }

    private float clampX(float x) {
        if (x < trackStartX) {
            x = trackStartX;
        } else if (x > trackEndX) {
            x = trackEndX;
        }
        return x;
    }

    private void drawTrack(Canvas canvas) {
        trackPaint.setColor(trackColor);
        canvas.drawLine(trackStartX, centerY, trackEndX, centerY, trackPaint);
    }

    public VerticalFullScreenVideoSeekBar hideThumb() {
        // The thumb is still drawn, only transparent; showThumb restores the attribute colour.
        // Both methods return the view for chaining.
        thumbColor = Color.TRANSPARENT;
        invalidate();
        return this;
    }

    public VerticalFullScreenVideoSeekBar setEmphasized(boolean emphasized) {
        if (emphasized) {
            strokeWidth = selectedStrokeWidth;
        } else {
            strokeWidth = unselectedStrokeWidth;
        }
        // Both paints get the new width so the track and the progress line stay the same
        // thickness.
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        return this;
    }

    /**
     * Progress values passed here are in maxProgress units, not fractions; onTap comes on a
     * release within the slop, after onStartTracking.
     */
    public interface SeekBarChangeListener {
        void onProgressChanged(VerticalFullScreenVideoSeekBar seekBar,
                               float progress, boolean fromUser);

        void onStartTracking(float progress);

        void onStopTracking(float progress);

        void onTap();
    }

}
