package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button-like text whose left icon and text sit together in the middle of the view, instead of
 * the icon at the left edge and the text centred in what is left.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How far the icon and text are moved right so that together they are centred. */
    float getContentOffset() {
        Drawable left = getCompoundDrawables()[0];
        if (left == null) {
            return 0;
        }
        float contentWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                + getCompoundDrawablePadding();
        float space = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, (space - contentWidth) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float offset = getContentOffset();
        if (offset > 0) {
            // the text is drawn from the start, right after the icon, then the pair is moved
            setGravity((getGravity() & ~android.view.Gravity.HORIZONTAL_GRAVITY_MASK) | android.view.Gravity.START);
            canvas.save();
            canvas.translate(offset, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
