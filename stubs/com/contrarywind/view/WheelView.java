/*
 * Draws the adapter's items as flat, evenly spaced rows and snaps to the nearest row after a drag
 * or fling, whereas the library's WheelView draws them on a curved, cylinder-like surface.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Stand-in for Android-PickerView's WheelView (no registry serves it): a vertical wheel of the
 * adapter's items, seven rows tall, the middle row between two divider lines in the centre colour.
 * Dragging and flinging scroll it; it always comes to rest on a row and then tells the listener
 * that row's index. Cyclic unless setCyclic(false), where the first and last items stop at the middle.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestures;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private float mLineSpacingMultiplier = 1.6f;
    private boolean mCyclic = true;
    private int mTextColorCenter = 0xff2a2a2a;
    private int mTextColorOut = 0xffa8a8a8;
    private int mDividerColor = 0xffd5d5d5;
    /** Pixels scrolled from item 0 in the middle. */
    private int mOffset;
    private boolean mMoving;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(20));
        mScroller = new OverScroller(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mMoving = true;
                mOffset = clamp(mOffset + (int) dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                mMoving = true;
                mScroller.fling(0, mOffset, 0, (int) -vy, 0, 0, minOffset(), maxOffset());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(dp(size));
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mOffset = clamp(mOffset);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int row = Math.round(mOffset / (float) itemHeight());
        return mCyclic ? Math.floorMod(row, count) : Math.max(0, Math.min(count - 1, row));
    }

    /** Puts the item in the middle without telling the listener; out-of-range indexes stop at an end. */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mMoving = false;
        mOffset = clamp(Math.max(0, Math.min(count() - 1, index)) * itemHeight());
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = itemHeight();
        float center = getHeight() / 2f;
        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, center - height / 2f, getWidth(), center - height / 2f, mPaint);
        canvas.drawLine(0, center + height / 2f, getWidth(), center + height / 2f, mPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int middle = Math.floorDiv(mOffset, height);
        for (int row = middle - VISIBLE_ITEMS / 2 - 1; row <= middle + VISIBLE_ITEMS / 2 + 1; row++) {
            if (!mCyclic && (row < 0 || row >= count)) {
                continue;
            }
            float y = center + row * height - mOffset;
            mPaint.setColor(Math.abs(y - center) < height / 2f ? mTextColorCenter : mTextColorOut);
            Object item = mAdapter.getItem(mCyclic ? Math.floorMod(row, count) : row);
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mMoving) {
            settle();
        }
    }

    /** Scrolls to the nearest row; once resting on it, reports it. */
    private void settle() {
        int height = itemHeight();
        int target = clamp(Math.round(mOffset / (float) height) * height);
        if (target != mOffset) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            postInvalidateOnAnimation();
            return;
        }
        if (mMoving) {
            mMoving = false;
            if (mListener != null && count() > 0) {
                // The listener is called at once, on the same pass in which the wheel comes to
                // rest, whereas the library's WheelView posts onItemSelected to a handler with a
                // short delay.
                mListener.onItemSelected(getCurrentItem());
            }
        }
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        return Math.max(1, (int) (mPaint.getTextSize() * mLineSpacingMultiplier));
    }

    private int minOffset() {
        return mCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        return mCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, count() - 1) * itemHeight();
    }

    private int clamp(int offset) {
        return Math.max(minOffset(), Math.min(maxOffset(), offset));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
