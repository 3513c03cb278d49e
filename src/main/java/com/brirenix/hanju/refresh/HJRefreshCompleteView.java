/*
 * Animated result badge: after start it sweeps a circle over successive frames, then draws a check
 * mark for success or a cross for failure, one growing stroke after the other. Geometry is fixed
 * once in init from a dimension resource, start resets the per-run counters, and onDraw advances
 * them and reschedules itself every 6 ms. When the last stroke passes maxLineIncrement the view
 * hides itself and notifies the CompleteCallback, if one was set.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

public class HJRefreshCompleteView extends AppCompatImageView {

    private Canvas mCanvas;
    private RectF rectF;
    private Paint paint;
    private int radius;
    private int center;
    /**
     * Stays -1 until start is called, so onDraw draws nothing; from 0 it climbs by step each frame
     * to 100, the circle taking 50 frames.
     */
    private int progress = -1;
    private int line1X = 0;
    private int line1Y = 0;
    private int line2X = 0;
    private int line2Y = 0;
    private int checkStartX;
    private int step = 2;
    private int lineThick = 4;
    /**
     * Length the second stroke must exceed to end the animation; start sets it to radius for the
     * check mark and to two fifths of the width for the cross.
     */
    private int maxLineIncrement;
    boolean secLineInited = false;
    private boolean mSuccess = true;
    private int line1StartX;
    private int lineStartY;
    private int line2StartX;
    float totalWidth;
    private CompleteCallback mCallback;
    public HJRefreshCompleteView(Context context) {
        super(context);
        init();
    }

    public HJRefreshCompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJRefreshCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface CompleteCallback {
        void complete();
    }

    public void setCallback(CompleteCallback callback) {
        mCallback = callback;
    }

    private void init() {
        mCanvas = new Canvas();
        totalWidth = DimenUtils.getDimension(R.dimen.px78_750);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.selected_theme_color));
        paint.setStrokeWidth(lineThick);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Example with a 78 px width: center 39, radius 35 leaving room for the 4 px stroke, check
        // start x 23 and cross length 31 after the int casts.
        center = (int) (totalWidth / 2);
        radius = (int) (totalWidth / 2) - lineThick;
        checkStartX = (int) (center - totalWidth / 5);
        maxLineIncrement = (int) (2 * totalWidth / 5);

        line1StartX = (int) (center + totalWidth/5);
        lineStartY = (int) (center - totalWidth / 5);

        line2StartX = (int) (center - totalWidth / 5);

        rectF = new RectF(center-radius, center-radius, center+radius, center + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        if (progress < 100) {
            progress += step;
        }
        // Integer arithmetic; the negative sweep runs counter-clockwise from 235 degrees and
        // closes the ring at progress 100.
        canvas.drawArc(rectF, 235, -360 * progress / 100, false, paint);
        if (progress >= 100) {
            if (mSuccess) {
                drawCheckMark(canvas);
            } else {
                drawCrossMark(canvas);
            }
        }
        // line2X stays 0 through the circle phase, so frames keep coming until the second stroke
        // outgrows maxLineIncrement.
        if (line2X <= maxLineIncrement) {
            postInvalidateDelayed(6);
        } else {
            setVisibility(GONE);
            if (mCallback != null) {
                mCallback.complete();
            }
        }
    }

    private void drawCheckMark(Canvas canvas) {
        if (line1X < radius / 3) {
            line1X += step;
            line1Y += step;
        }
        canvas.drawLine(checkStartX, center, checkStartX + line1X, center + line1Y, paint);
        // With radius 35 the first stroke stops at 12 after six frames; the second starts from
        // that end point, shifted half a stroke left to close the joint, and rises until line2X
        // passes 35.
        if (line1X >= radius/3) {
            if (!secLineInited) {
                line2X = line1X;
                line2Y = line1Y;
                secLineInited = true;
            }
            line2X += step;
            line2Y -= step;
            canvas.drawLine(checkStartX + line1X - lineThick / 2, center + line1Y, checkStartX + line2X, center + line2Y, paint);
        }
    }

    private void drawCrossMark(Canvas canvas) {
        if (line1X < maxLineIncrement) {
            line1X += step;
            line1Y += step;
        }
        canvas.drawLine(line1StartX, lineStartY, line1StartX - line1X, lineStartY + line1Y, paint);
        // Both cross strokes start at lineStartY: the first runs down-left from the right corner,
        // the second down-right from the left corner once the first is full.
        if (line1X >= maxLineIncrement) {
            line2X += step;
            line2Y += step;
            canvas.drawLine(line2StartX, lineStartY, line2StartX + line2X, lineStartY + line2Y, paint);
        }
    }

    public void start(boolean success) {
        mSuccess = success;
        paint.setColor(getResources().getColor(success ? R.color.selected_theme_color : R.color.light_gray));
        maxLineIncrement = success ? radius : (int) (2 * totalWidth / 5);
        progress = 0;
        line1X = line1Y = line2Y = line2X = 0;
        secLineInited = false;
        setVisibility(VISIBLE);
        // Drawing into the detached canvas runs onDraw once, which takes the first step and posts
        // the following frames.
        draw(mCanvas);
    }
}
