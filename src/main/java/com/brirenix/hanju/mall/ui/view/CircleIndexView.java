/*
 * Draws a right-aligned row of page markers. Each page other than the current one is a circle as
 * wide as the view is tall, the current page is a rounded rectangle dotSize wide, and itemSpacing
 * separates them. Later pages are placed leftward from the right edge, then the current page's
 * rectangle, then earlier pages. setPageCount triggers a new measure, setCurrentIndex triggers a
 * redraw, and onSizeChanged supplies the size used for drawing.
 */
package com.brirenix.hanju.mall.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

public class CircleIndexView extends View {
    private int unselectedColor;
    private RectF indicatorRect;
    private int dotSize;
    protected int currentIndex;
    protected int itemSpacing;
    protected Paint paint;
    protected int pageCount;
    protected int viewHeight;
    protected int viewWidth;

    public CircleIndexView(Context context) {
        super(context);
        this.unselectedColor = ContextCompat.getColor(getContext(), R.color.alpha_20_white);
        initView();
    }

    private  void initView() {
        this.pageCount = 0;
        // Flag value 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG.
        this.paint = new Paint(3);
        this.paint.setDither(true);
        this.itemSpacing = (int) DimenUtils.getDimension(R.dimen.px10_750);
        this.dotSize = (int) DimenUtils.getDimension(R.dimen.px14_750);
        this.indicatorRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for zero or one page, or before onSizeChanged has supplied a non-zero
        // size.
        if (this.pageCount > 1 && this.viewWidth > 0 && this.viewHeight > 0) {
            for (int index = 0; index < this.pageCount; index++) {
                this.paint.setColor(index == this.currentIndex ? ContextCompat.getColor(getContext(), R.color.selected_theme_color) : this.unselectedColor);
                if (index > this.currentIndex) {
                    int offsetIndex = (this.pageCount - 1) - index;
                    // offsetIndex counts the markers to the right of this one. Example: 3 pages,
                    // height 7, spacing 5, dotSize 14, width 38, current page 1. Page 2 has offset
                    // 0 and center x 38 - 3.5 = 34.5.
                    canvas.drawCircle(((float) this.viewWidth) - ((((float) offsetIndex) + 0.5f) * ((float) this.viewHeight)) - ((float) (offsetIndex * this.itemSpacing)), (float) (this.viewHeight / 2), (float) (this.viewHeight / 2), this.paint);
                } else if (index == this.currentIndex) {
                    int offsetIndex2 = (this.pageCount - 1) - index;
                    float calculateOffset = (float) ((offsetIndex2 * this.viewHeight) + (offsetIndex2 * this.itemSpacing));
                    // In the example the offset is 1 and calculateOffset is 7 + 5 = 12, so the
                    // rectangle spans x 12 to 26.
                    this.indicatorRect.set(((float) (this.viewWidth - this.dotSize)) - calculateOffset, 0.0f, ((float) this.viewWidth) - calculateOffset, (float) this.viewHeight);
                    RectF rectF = this.indicatorRect;
                    int i = this.viewHeight;
                    canvas.drawRoundRect(rectF, (float) (i / 2), (float) (i / 2), this.paint);
                } else if (index < this.currentIndex) {
                    int offsetIndex3 = (this.pageCount - 2) - index;
                    // Earlier pages also have to clear the rectangle, hence dotSize and one extra
                    // spacing. In the example page 0 has offset 1 and center 38 - (14 + 7 + 10 +
                    // 3) = 4, with 7 halved as an int.
                    canvas.drawCircle((float) (this.viewWidth - (this.dotSize + (offsetIndex3 * this.viewHeight) + ((offsetIndex3 + 1) * this.itemSpacing) + (this.viewHeight / 2))), (float) (this.viewHeight / 2), (float) (this.viewHeight / 2), this.paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST. Only then is the width fitted to the
        // markers, 2 * (5 + 7) + 14 = 38 in the example; other modes keep the size set by super.
        if (widthMode == Integer.MIN_VALUE) {
            setMeasuredDimension(((this.pageCount - 1) * (this.itemSpacing + height)) + this.dotSize, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        invalidate();
    }

    public void setPageCount(int count) {
        this.pageCount = count;
        // The measured width depends on the page count, so a layout pass is requested, not just a
        // redraw.
        requestLayout();
    }

    public void setUnSelectColor(int color) {
        // There is no invalidate here, so the new color appears on the next draw.
        this.unselectedColor = color;
    }

    public CircleIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.unselectedColor = ContextCompat.getColor(getContext(), R.color.alpha_20_white);
        initView();
    }

    public CircleIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.unselectedColor = ContextCompat.getColor(getContext(), R.color.alpha_20_white);
        initView();
    }
}
