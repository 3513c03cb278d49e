package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for BGA-QRCode's ScanBoxView (no registry serves BGA-QRCode): the square frame, 200dp
 * wide and centred, drawn topOffset pixels (90dp) below the top of the scanner, where the code is
 * meant to be held; the camera area outside it is dimmed.
 */
public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTopOffset;
    private final int mSize;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTopOffset = Math.round(90 * density);
        mSize = Math.round(200 * density);
        mPaint.setStrokeWidth(2 * density);
    }

    public int getTopOffset() {
        return mTopOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - mSize) / 2f;
        float right = left + mSize;
        float bottom = mTopOffset + mSize;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), mTopOffset, mPaint);
        canvas.drawRect(0, mTopOffset, left, bottom, mPaint);
        canvas.drawRect(right, mTopOffset, getWidth(), bottom, mPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffffffff);
        canvas.drawRect(left, mTopOffset, right, bottom, mPaint);
    }
}
