/*
 * Draws a row of equal-width bars with gaps between them. Each bar gets a random height between a
 * minimum and a maximum, centered vertically. Every draw schedules another redraw 150 ms later, so
 * the bars keep changing for as long as the view keeps being drawn.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

import java.util.Random;

/**
 * Description: 随机高度的波形条动画View
 */
public class CustomWaveView extends AppCompatImageView {

    private Paint mPaint;              // 画笔
    private int mBarCount;             // 波形轨道数量
    /**
     * The heights and the gap come from dimension resources in init; the setters below can
     * override them.
     */
    private float mMaxHeight;          // 波形变化最大最小高度
    private float mMinHeight;
    private float mGapWidth;           // 波形之间的间距
    private int mWidth;                // View宽高
    private int mHeight;
    private Random mRandom;            // 生成随机数
    private Runnable mRunnable;

    public CustomWaveView(Context context) {
        super(context);
        init();
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mRandom = new Random();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The anti-alias flag is carried over by copying the first paint.
        mPaint = new Paint(paint);
        mPaint.setColor(0xffd2d2d2);
        mBarCount = 5;
        mMaxHeight = DimenUtils.getDimension(R.dimen.px28_750);
        mMinHeight = DimenUtils.getDimension(R.dimen.px10_750);
        mGapWidth = DimenUtils.getDimension(R.dimen.px4_750);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each draw posts mRunnable again, and mRunnable calls invalidate, which causes the next
        // draw; this loop is what drives the animation.
        super.onDraw(canvas);
        // Gaps are subtracted first and the rest is split evenly. With width 100, gap 4 and 5
        // bars, bars are 16.8 wide, and bar 1 spans x 20.8 to 37.6.
        float wholeWidth = mWidth - mGapWidth * (mBarCount - 1);
        float barWidth = wholeWidth / mBarCount;
        // 绘制矩形列表
        for (int i = 0; i < mBarCount; i++){
            // A new height is drawn for every bar on every frame, from mMinHeight up to just below
            // mMaxHeight.
            float currentHigh = mMinHeight + ((mMaxHeight - mMinHeight) * mRandom.nextFloat());
            canvas.drawRect(i * (barWidth + mGapWidth), (mHeight - currentHigh) / 2, i * mGapWidth + (i + 1) * barWidth, (mHeight + currentHigh) / 2, mPaint);
        }
        // 延迟刷新
        postDelayed(mRunnable, 150);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drawing uses the measured size from the last layout; before the first layout both stay
        // 0.
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
    }

    /**
     * None of these setters calls invalidate; new values show on the next frame of the redraw
     * loop.
     */
    public void setBarCount(int mBarCount) {
        this.mBarCount = mBarCount;
    }

    public void setGapWidth(float mGapWidth) {
        this.mGapWidth = mGapWidth;
    }

    public void setMaxHeight(float mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    public void setMinHeight(float mMinHeight) {
        this.mMinHeight = mMinHeight;
    }

    public void setPaintColor(int color){
        mPaint.setColor(color);
    }
}
