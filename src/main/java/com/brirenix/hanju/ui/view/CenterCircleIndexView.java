/*
 * Draws the circles in onDraw from the page count, view size, spacing and current index held by
 * CircleIndexView. When the width is AT_MOST, onMeasure narrows the view to just fit them.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brirenix.hanju.mall.ui.view.CircleIndexView;
import com.bsy.hz.R;

/**
 * A page indicator of equal circles, one per page, centred in the view; the current page's circle
 * in the theme colour. Nothing shows for a single page.
 */
public class CenterCircleIndexView extends CircleIndexView {

    public CenterCircleIndexView(Context context) {
        super(context);
    }

    public CenterCircleIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Each circle is as wide as the view is tall. For example, 3 pages, height 10, spacing 5
        // and width 100 give a total of 40, a left edge of 30 and centres at 35, 50 and 65.
        float radius = viewHeight / 2f;
        float total = pageCount * viewHeight + (pageCount - 1) * itemSpacing;
        float left = (viewWidth - total) / 2f;
        int selected = ContextCompat.getColor(getContext(), R.color.selected_theme_color);
        int unselected = ContextCompat.getColor(getContext(), R.color.alpha_20_white);
        for (int index = 0; index < pageCount; index++) {
            paint.setColor(index == currentIndex ? selected : unselected);
            canvas.drawCircle(left + index * (viewHeight + itemSpacing) + radius, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST the width becomes the row of circles: 3 pages at height 10 and spacing 5
        // give 40. The max keeps 0 pages from adding a negative spacing term.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(pageCount * height + Math.max(0, pageCount - 1) * itemSpacing, height);
        }
    }
}
