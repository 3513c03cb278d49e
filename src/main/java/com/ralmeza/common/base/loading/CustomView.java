/*
 * A RelativeLayout that switches its background between enabledColor and a fixed disabled colour
 * in setEnabled, and keeps redrawing while a view animation runs.
 */
package com.ralmeza.common.base.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    private final int disabledColor = Color.parseColor("#E2E2E2");
    /**
     * Package-private and not set here, so it stays 0 until assigned, and setEnabled(true) before
     * then sets colour value 0.
     */
    int enabledColor;
    private boolean animating = false;

    public CustomView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Requesting a draw from onDraw repeats drawing every frame until onAnimationEnd clears
        // the flag.
        if(animating) invalidate();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) setBackgroundColor(enabledColor);
        else setBackgroundColor(disabledColor);
        invalidate();
    }
}
