package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The red dot on the home page's video tab: a filled red circle as large as the view allows. */
public class VideoTabRedDotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoTabRedDotView(Context context) {
        this(context, null);
    }

    public VideoTabRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF3B30"));
    }

    /** Shown while the server counts new videos on the video tab (remindUpdate > 0). */
    public void setRemindUpdate(Integer remindUpdate) {
        // A null, zero or negative count hides the dot, and GONE frees its space.
        setVisibility(remindUpdate != null && remindUpdate > 0 ? VISIBLE : GONE);
    }

    /** The new videos were seen: the dot goes until the server counts new ones again. */
    public void clearRedDot() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the circle fits: a 10 by 8 view gives radius 4.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
