/*
 * Draws a single ring arc in ringColor and ringWidth, starting at the top and sweeping sweepAngle
 * degrees clockwise. The arc sits inside a rectangle that onLayout insets by half the stroke
 * width. countTime, in seconds, sets the length of a linear animator running from 0 to 100. The
 * setters only store values and do not invalidate, so changes show on the next layout or draw.
 */
package com.brirenix.hanju.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * 可设置回调的圆环形倒计时控件
 */

public class CircleCountDownView extends View {

    private int  ringColor;
    private int ringWidth;

    private int countTime;
    private int width;
    private int height;
    private RectF   rect;
    private ValueAnimator   animator;
    /**
     * Arc length in degrees; 360 would draw the full ring.
     */
    private int sweepAngle;


    public CircleCountDownView(Context context) {
        super(context);
    }

    public CircleCountDownView (Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
    }

    public CircleCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAnimator(){
        animator = ValueAnimator.ofFloat(0f, 100f);
        // Seconds converted to milliseconds, so a countTime of 5 gives 5000 ms.
        animator.setDuration(countTime * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }


    public void setCallback(CountdownCallback callback) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);//去除锯齿问题
        //圆环
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);//空心
        paint.setStrokeWidth(ringWidth);

        // -90 degrees is twelve o'clock; rect comes from onLayout, which runs before the first
        // draw.
        canvas.drawArc(rect, -90, sweepAngle, false, paint);//将画好的内容，通过canvas显示出来
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getMeasuredWidth();//获取View的宽度
        // ringWidth/2 is integer division, so a stroke of 5 gives an inset of 2 on each side.
        height = getMeasuredHeight();//获取View的高度

        //确定指定弧线的矩形的像素坐标，
        //除以2的原因：stroke中线在坐标轴上，矩形边界距离圆半径边界处有ringWidth/2的距离，故需适当缩短边界
        rect = new RectF(0 + ringWidth/2,
                         0 + ringWidth/2,
                         width - ringWidth/2,
                         height - ringWidth/2);
    }

    /**
     * Read only by initAnimator, so it must be set before the animator is built.
     */
    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    /**
     * Also sets the rect inset, but only on the next onLayout.
     */
    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    //整个控件的回调
    public interface CountdownCallback {
    }
}
