package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button-like text whose left icon and text sit together in the middle of the view, instead of
 * the icon at the left edge and the text centred in what is left.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
        init();
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // the text is laid out right after the icon; onDraw moves the pair to the middle
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /** How far the icon and text are moved right so that together they are centred. */
    float getContentOffset() {
        Drawable left = getCompoundDrawables()[0];
        if (left == null) {
            return 0;
        }
        // This is the text's width on one line plus the icon and its padding. For example, text
        // 60, icon 24 and padding 8 make 92; with 200 between the paddings the offset is 54.
        float contentWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                + getCompoundDrawablePadding();
        float space = getWidth() - getPaddingLeft() - getPaddingRight();
        // Content wider than the space gives 0, so it stays at the start rather than moving left.
        return Math.max(0, (space - contentWidth) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only what onDraw paints, the icon and the text, is moved. The background is drawn
        // outside onDraw and stays put.
        float offset = getContentOffset();
        if (offset > 0) {
            canvas.save();
            canvas.translate(offset, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
