/*
 * Draws a one-line notice as an icon followed by text on a rounded background, then scrolls it
 * leftwards from the view's right edge until it has fully passed. show stores the text, resets the
 * offset, sets up paints, picks icon and text size by type, and measures; measuring also starts
 * the scroll. A Handler runnable moves scrollOffset every 10 ms and redraws. When the notice is
 * past, stop recycles the icon, after which onDraw draws nothing. refresh restyles mid-scroll
 * without resetting the offset.
 */
package com.brirenix.hanju.media.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralmeza.common.base.bitmap.BitmapHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

public class VideoNoticeView extends View {

    private Bitmap icon;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 背景
     */
    private RectF backgroundRect = new RectF();

    /**
     * 文字高度
     */
    private int textHeight;

    /**
     * 文字宽度
     */
    private int textWidth;
    /**
     * 文字基线距离Y中点 偏移
     */
    private int textBaselineOffset;

    /**
     * 图标和文字之间的间距
     */
    private int iconGap;

    /**
     * 背景左边距离图标左边的间距
     */
    private int edgePadding;
    /**
     * 背景圆角
     */
    private int cornerRadius;

    /**
     * 背景矩形顶部相对图标顶部的偏移
     */
    private int backgroundOffsetY;

    /**
     * Pixels moved so far; at 0 the notice's left edge sits on the view's right edge.
     */
    private int scrollOffset;   // default: 0

    /**
     * 横向滑动距离
     */
    private int totalWidth;

    private String text; //default: null

    /**
     * Built with the no-argument Handler constructor, so scroll steps run on the Looper of the
     * thread that created the view.
     */
    private Handler handler = new Handler();

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a 1080 px view and totalWidth 420 give 1500, and the step is 1500 * 10 /
            // 6000 = 2 px per tick; Math.max keeps the step at 1 px when the sum is under 600.
            int totalWidthVisible = getWidth() + totalWidth;
            // 每10ms平移一次，约6秒滚过全部距离
            scrollOffset += Math.max(1, totalWidthVisible * 10 / 6000);
            invalidate();
            // Scrolling continues until the offset exceeds view width plus totalWidth, that is
            // until the notice is off the left side.
            if (scrollOffset <= totalWidthVisible) {
                handler.postDelayed(this, 10);
            } else {
                // 停止走马灯
                stop();
            }
        }
    };

    public VideoNoticeView(Context context) {
        super(context);
    }

    public VideoNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before show or after stop.
        if (icon == null || icon.isRecycled()) return;

        int left = getWidth() - scrollOffset;
        // The notice's top sits at one tenth of the view height.
        int top = getHeight() / 10;

        int textLeft = left + iconGap + icon.getWidth();
        int textCenterY = top + icon.getHeight() / 2;
        // 文字是从baseline开始绘制
        int textBaseline = textCenterY + backgroundOffsetY / 2;

        // The right edge adds half the text height past the end of the text as trailing padding.
        backgroundRect.set(left + edgePadding, top + backgroundOffsetY,
                textLeft + textWidth + textHeight / 2, top + icon.getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawBitmap(icon, left, top, bitmapPaint);
        canvas.drawText(text, textLeft, textBaseline + textBaselineOffset, textPaint);
    }

    private void initPaints() {
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xE5FF99C0);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void measure() {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // ascent is negative, so descent minus ascent is the full line height.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        textWidth = (int) textPaint.measureText(text);
        // Example: ascent -30 and descent 8 give 11, so the baseline sits 11 px below the center
        // line and the glyphs appear vertically centered.
        textBaselineOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2;
        totalWidth = textWidth + icon.getWidth();
        iconGap = (int) DimenUtils.getDimension(R.dimen.px12_750);
        edgePadding = (int) DimenUtils.getDimension(R.dimen.px5_750);
        // The corner radius adds half the text height to edgePadding, so the ends of the
        // background look almost round.
        cornerRadius = edgePadding + textHeight / 2;
        backgroundOffsetY = icon.getHeight() / 3;
        // Removing first keeps a single scroll loop, so calling show or refresh again never
        // doubles the speed.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    public void show(String text, int type) {
        this.text = text;
        // Only show resets the offset; refresh keeps the current position.
        this.scrollOffset = 0;
        initPaints();
        applyStyle(type);
        measure();
    }

    private void applyStyle(int type) {
        // Type 1 gets one icon and the larger text size; every other value gets the portrait icon
        // and the smaller size.
        if (type == 1) {
            icon = BitmapHelper.loadBitmap(getContext(), R.mipmap.official_danmaku_icon);
        } else {
            icon = BitmapHelper.loadBitmap(getContext(), R.mipmap.official_danmaku_portrait_icon);
        }
        
        float textSize = DimenUtils.getDimension(type == 1 ? R.dimen.px40t_750 : R.dimen.px24t_750);
        textPaint.setTextSize(textSize);
    }

    public void refresh(int type) {
        // Ignored before show, after stop, or when the text is empty.
        if (icon == null || icon.isRecycled() || TextUtils.isEmpty(text)) return;
        applyStyle(type);
        measure();
    }

    public void stop() {
        handler.removeCallbacks(scrollRunnable);
        if (icon == null) {
            return;
        }
        // The callbacks are removed first, so no scroll step runs after the icon is recycled.
        icon.recycle();
        icon = null;
        postInvalidate();
    }
}
