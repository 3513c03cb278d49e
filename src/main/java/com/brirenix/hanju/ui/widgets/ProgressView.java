/*
 * Draws a horizontal bar: a rounded background across the whole view and, when progress and total
 * are both positive, a rounded fill covering progress/total of the width. Paints and corner radii
 * start from defaults in initAttributes and can be replaced with setColors or setRoundStyle.
 * Alternatively, the fill can use a gradient between two attribute colors. setProgress stores the
 * values and invalidates, and every draw recomputes the fill width and shader.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bsy.hz.R;

public class ProgressView extends View {

    private int radiusX;
    private int radiusY;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private long progress,total;
    /**
     * Read from attribute index 1 and replaceable through setmIsGradientColor; it is checked on
     * every draw.
     */
    private Boolean gradientEnabled;
    private int gradientStartColor, gradientEndColor;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Replaces both paints and both radii but does not invalidate, so the change appears at the
     * next draw.
     */
    public void setRoundStyle(int bgColor, int pgsColor, int rx, int ry){
        this.radiusX = rx;
        this.radiusY = ry;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(bgColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(pgsColor);
    }

    /**
     * Changes colors only; the current corner radii stay in place.
     */
    public void setColors(int bgColor, int pgsColor){
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(bgColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(pgsColor);
    }

    public void setProgress(long progress, long total){
        this.progress = progress;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (gradientEnabled && total > 0 && progress > 0) {
            // The gradient ends at the fill's right edge, so the whole color range shows within
            // the fill at any progress. For example, width 400, progress 1 and total 4 end it at x
            // 100.
            LinearGradient linearGradient = new LinearGradient(0f, 0f, (width * progress) / total, height, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            progressPaint.setShader(linearGradient);
        } else {
            progressPaint.setShader(null);
        }
        RectF rect = new RectF();
        rect.top = 0f;
        rect.bottom = height;
        rect.left = 0f;
        rect.right = width;
        // The background is drawn even when total is zero.
        canvas.drawRoundRect(rect,radiusX,radiusY,backgroundPaint);
        if(total > 0 && progress > 0){
            // Uses long integer division. For example, width 400, progress 1 and total 3 give a
            // right edge of 133.
            rect.right = (width * progress) / total;
            canvas.drawRoundRect(rect,radiusX,radiusY,progressPaint);
        }
    }



    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brirenix.hanju.R.styleable.ProgressView);
        gradientEnabled = typedArray.getBoolean(1, false);
        gradientStartColor = typedArray.getColor(3, Color.parseColor("#fde291"));
        gradientEndColor = typedArray.getColor(0, Color.parseColor("#f3c959"));
        // Only progress comes from attributes; total stays 0, so no fill is drawn until
        // setProgress supplies a positive total.
        progress = typedArray.getInt(2, 0);

        // Corners stay square until setRoundStyle supplies radii.
        radiusX = 0;
        radiusY = 0;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xffc4c4c4);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        // Without a gradient, the theme color shows until setColors or setRoundStyle gives another.
        progressPaint.setColor(getResources().getColor(R.color.selected_theme_color));
    }


    /**
     * Does not invalidate; the flag is applied at the next draw.
     */
    public void setmIsGradientColor(Boolean gradientEnabled){
        this.gradientEnabled = gradientEnabled;
    }

}
