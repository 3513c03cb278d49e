/*
 * Draws one-pixel lines over a RecyclerView's attached children after they are drawn: one along
 * every child's bottom, and one along the right edge of every child except each mRow-th one.
 */
package com.brirenix.hanju.media;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleGridDecoration extends RecyclerView.ItemDecoration {

    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int mRow;

    public SimpleGridDecoration(int row) {
        this(row, 0x33FFFFFF);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();
        for (int pos = 0; pos < count; pos++) {
            final View child = parent.getChildAt(pos);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(),
                    child.getBottom(), mPaint);
            // Uses the index among attached children, not the adapter position. With mRow 3,
            // children 0 and 1 get a right edge and child 2 does not. mRow must be non-zero.
            if ((pos + 1) % mRow != 0) {
                c.drawLine(child.getRight(), child.getBottom(), child.getRight(),
                        child.getTop(), mPaint);
            }
        }

    }

    public SimpleGridDecoration(int row, int color) {
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(1);
        mRow = row;
    }
}
