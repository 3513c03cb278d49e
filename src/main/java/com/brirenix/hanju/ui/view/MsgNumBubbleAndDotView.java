/*
 * Draws an unread badge whose style and count come from the last call to setTextNum or setRedDot.
 * Each setter stores the count and text, then asks for a new measure and a redraw. onMeasure sizes
 * the view from the style: an 8dp square for the dot, or a 16dp-high pill at least as wide as the
 * text plus 8dp. onDraw fills a rounded rect whose corner radius is half the height, so a square
 * comes out as a circle and a wider view as a pill.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The unread-message badge, in one of two styles: a red bubble with the count in it (over 99 shows
 * "99+"), or a plain red dot. A count of 0 or less shows nothing.
 */
public class MsgNumBubbleAndDotView extends View {

    static final int MAX_SHOWN = 99;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mText = "";
    private boolean mDotStyle;
    private int mCount;

    public MsgNumBubbleAndDotView(Context context) {
        this(context, null);
    }

    public MsgNumBubbleAndDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#FF3B30"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setTextNum(int count) {
        mDotStyle = false;
        mCount = count;
        // For example, 150 gives "99+" and 42 gives "42". A count of 0 or less still stores its
        // text, but onDraw and getShownText hide it.
        mText = count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count);
        // requestLayout is needed because the width depends on the text; invalidate alone would
        // redraw at the old size.
        requestLayout();
        invalidate();
    }

    public void setRedDot(int count) {
        mDotStyle = true;
        mCount = count;
        mText = "";
        requestLayout();
        invalidate();
    }

    public String getShownText() {
        // Matches onDraw by showing nothing for a count of 0 or less; in dot style mText is empty,
        // so this returns empty as well.
        return mCount > 0 ? mText : "";
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mDotStyle ? dp(8) : dp(16));
        // At density 2, the text "99+" measuring 15px gives max(32, 15 + 16) = 32, so short counts
        // keep a square, circular badge.
        int width = mDotStyle ? height : (int) Math.max(height, mTextPaint.measureText(mText) + dp(8));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (!mDotStyle) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the mean of ascent (negative) and descent from the centre puts the
            // glyphs' vertical middle on the view's centre line.
            canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}
