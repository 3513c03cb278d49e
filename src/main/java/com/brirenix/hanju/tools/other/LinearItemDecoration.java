/*
 * Reserves and paints the dividers of a RecyclerView. getItemOffsets leaves the gap under each
 * item, and onDraw fills the gaps of the attached children with mPaint. setColor should run before
 * the list draws, or the paint's default black shows.
 */
package com.brirenix.hanju.tools.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of a vertical list: {@code height} px below every item but the last, drawn in
 * the paint colour, indented by {@code marginLeft} and {@code marginRight} px.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int mMarginLeft;
    private final int mHeight;
    private final int mMarginRight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearItemDecoration(int marginLeft, int height, int marginRight) {
        mMarginLeft = marginLeft;
        mHeight = height;
        mMarginRight = marginRight;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter no item counts as last, so every item gets the gap.
        boolean last = adapter != null && itemPosition == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        // Example: width 1080, no padding and margins of 48 and 48 give a line from 48 to 1032.
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
