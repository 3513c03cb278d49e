package com.brirenix.hanju.media.productad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bsy.hz.R;

/**
 * Page dots of the vertical product banner: one dot a page, top to bottom, the current one in the
 * theme colour. Nothing shows for a single page.
 */
public class ProductCircleIndexView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentIndex;

    public ProductCircleIndexView(Context context) {
        super(context);
    }

    public ProductCircleIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No dots for zero or one page, or before the view has a width.
        if (pageCount <= 1 || getWidth() == 0) {
            return;
        }
        float radius = getWidth() / 2f;
        // Dots a diameter apart, centred in the view's height.
        float step = radius * 4;
        // Width 10 and height 100 with 3 pages: radius 5, step 20, top 30, so the centres are at
        // 30, 50 and 70.
        float top = (getHeight() - step * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == currentIndex ? R.color.selected_theme_color : R.color.alpha_20_white));
            canvas.drawCircle(radius, top + i * step, radius, paint);
        }
    }
}
