/*
 * ImageView that, once night mode is enabled, paints a translucent black rectangle over its whole
 * area after the normal content is drawn. This dims the image without changing the drawable.
 */
package com.dalralia.plug.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NightShadowImageView extends ImageView {

    private Paint nightPaint;
    private boolean nightEnabled;

    public NightShadowImageView(Context context) {
        super(context);
        initPaint();
    }

    public NightShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NightShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        nightPaint = new Paint();
        // Alpha is Math.round(255 * 0.6f) = 153, roughly 60% opaque black.
        nightPaint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after super, so it sits on top of the image.
        super.dispatchDraw(canvas);

        if (nightEnabled) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), nightPaint);
        }
    }

    /**
     * Only stores the flag; the change shows on the next draw of the view.
     */
    public void setEnableNight(boolean enable) {
        nightEnabled = enable;
    }
}
