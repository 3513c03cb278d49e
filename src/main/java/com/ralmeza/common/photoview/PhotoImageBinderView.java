/*
 * Draws an image into a window described by ImageInfo: imageRect places the image in the same
 * units as viewportRect, the visible area, and both are scaled to the view's size. setBitmap
 * selects mode 0, which stretches one whole bitmap. setLargeImage selects mode 1, where a
 * RegionTileLoader supplies tiles for the visible region and calls onTileLoaded to request
 * redraws. Output is clipped to a rounded rectangle that is rebuilt on each size change, and
 * nothing is drawn until setImageData has been called.
 */
package com.ralmeza.common.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralmeza.common.photoview.tile.RegionTileLoader;
import com.ralmeza.common.photoview.tile.Tile;
import com.ralmeza.common.photoview.tile.decoder.FileRegionDecoder;
import com.ralmeza.common.photoview.tile.decoder.StreamRegionDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoImageBinderView extends View implements RegionTileLoader.TileListener{
    private RegionTileLoader tileLoader;
    private Bitmap bitmap;
    private ImageInfo imageInfo;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Path clipPath;
    private Path borderPath;

    /**
     * Border width and corner radius in pixels; at 0 there is no border and the corners are
     * square.
     */
    private int borderWidth = 0;
    private int cornerRadius = 0;
    private int clampedRadius;

    /**
     * 0 draws the whole bitmap given to setBitmap; 1 draws tiles from the tileLoader created by
     * setLargeImage.
     */
    private int mode = 0;

    /**
     * Rebuilds both paths from the current size, so it must run after viewWidth and viewHeight
     * change. Example: cornerRadius 50 in a 60 by 200 view gives min(50, 30) = 30, the largest
     * radius that fits.
     */
    private void updatePaths() {
        // 计算实际可用的圆角半径
        clampedRadius = Math.min(cornerRadius, Math.min(viewWidth, viewHeight) / 2);
        clampedRadius = Math.max(0, clampedRadius);

        // 更新裁剪路径
        clipPath.reset();
        clipPath.addRoundRect(
                new RectF(0, 0, viewWidth, viewHeight),
                clampedRadius,
                clampedRadius,
                Path.Direction.CCW
        );

        // 更新边框路径
        borderPath.reset();
        // The border rectangle is inset by half the border width, using integer division (5 gives
        // 2), so the border stays inside the clip.
        borderPath.addRoundRect(
                new RectF(
                        borderWidth/2,
                        borderWidth/2,
                        viewWidth - borderWidth/2,
                        viewHeight - borderWidth/2
                ),
                clampedRadius,
                clampedRadius,
                Path.Direction.CCW
        );
    }

    public PhotoImageBinderView(Context context) {
        super(context);

        // 使用软件绘制以支持圆角裁剪
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 初始化画笔
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // 初始化路径
        clipPath = new Path();
        borderPath = new Path();
    }

    public PhotoImageBinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 使用软件绘制以支持圆角裁剪
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 初始化画笔
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // 初始化路径
        clipPath = new Path();
        borderPath = new Path();
    }

    public PhotoImageBinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 使用软件绘制以支持圆角裁剪
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 初始化画笔
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // 初始化路径
        clipPath = new Path();
        borderPath = new Path();
    }

    @Override
    public void onTileLoaded() {
        // postInvalidate may be called from any thread, so the redraw request reaches the UI
        // thread whichever thread the loader reports on.
        postInvalidate();
    }

    public void releaseTiles() {
        if (tileLoader != null) {
            tileLoader.recycle();
            tileLoader = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageInfo == null) return;

        if(viewWidth>0&&viewHeight>0) {
            // 应用圆角裁剪
            canvas.clipPath(clipPath);

            // viewportRect is checked here, before it is dereferenced, for both modes.
            if (imageInfo.viewportRect == null) return;
            // View pixels per viewport unit; a 500-pixel-wide view over a 1000-wide viewport gives
            // scaleW 0.5.
            float scaleW = (float) viewWidth / imageInfo.viewportRect.width();
            float scaleH = (float) viewHeight / imageInfo.viewportRect.height();

            if (mode == 0) {
                if (bitmap == null || bitmap.isRecycled()) return;
                if (imageInfo.viewportRect == null) return;
                if (imageInfo.imageRect == null) return;

                // Because imageRect is in viewport units, scaling it gives its place in the view,
                // and the whole bitmap is stretched into it; with scaleW 0.5, a left of 200
                // becomes 100.
                Rect rect = new Rect((int) (imageInfo.imageRect.left * scaleW), (int) (imageInfo.imageRect.top * scaleH),
                        (int) (imageInfo.imageRect.right * scaleW), (int) (imageInfo.imageRect.bottom * scaleH));
                canvas.save();
                canvas.drawBitmap(bitmap, new Rect(0, 0, imageWidth, imageHeight), rect, bitmapPaint);
                canvas.restore();
            } else if (mode == 1) {
                // scale is image pixels per viewport unit, and the viewport origin lies
                // -imageRect.left units into the image. Example: imageWidth 4000 over an imageRect
                // 2000 wide gives scale 2, imageRect.left -100 gives left 200, and a 1000-wide
                // viewport gives right 2200.
                float scale = (float) imageWidth / imageInfo.imageRect.width();
                int left = (int) (-imageInfo.imageRect.left * scale);
                int top = (int) (-imageInfo.imageRect.top * scale);
                int right = (int) (imageInfo.viewportRect.width() * scale) + left;
                int bottom = (int) (imageInfo.viewportRect.height() * scale) + top;

                if (left < 0) left = 0;
                if (top < 0) top = 0;
                if (right > imageWidth) right = imageWidth;
                if (bottom > imageHeight) bottom = imageHeight;

                // 自定义区域加载指定区域的瓦片
                float sampleSize = imageWidth * imageInfo.viewportRect.width() / (imageInfo.imageRect.width() * viewWidth); // 采样率

                // sampleSize is image pixels per view pixel. With imageWidth 4000, viewport width
                // 1000, imageRect width 2000 and viewWidth 500 it is 4000*1000/(2000*500) = 4. It
                // is passed with the clamped region to getTiles.
                Rect loadBitmapRect = new Rect(left, top, right, bottom);
                List<Tile> loadBitmapTiles = tileLoader.getTiles(sampleSize, loadBitmapRect);
                if (loadBitmapTiles != null) {
                    for (Tile tile : loadBitmapTiles) {

                        // Each tile rect is in image pixels and is mapped to viewport units, then
                        // to view pixels, mirroring mode 0. Example: a tile left of 400 gives
                        // 400*2000/4000 = 200, plus imageRect.left -100 is 100, and 100*500/1000 =
                        // 50.
                        int tileLeft = (imageInfo.imageRect.left + tile.rect.left * imageInfo.imageRect.width() / imageWidth) * viewWidth / imageInfo.viewportRect.width();
                        int tileTop = (imageInfo.imageRect.top + tile.rect.top * imageInfo.imageRect.height() / imageHeight) * viewHeight / imageInfo.viewportRect.height();
                        int tileRight = tileLeft + (tile.rect.width() * imageInfo.imageRect.width() / imageWidth) * viewWidth / imageInfo.viewportRect.width();
                        int tileBottom = tileTop + (tile.rect.height() * imageInfo.imageRect.height() / imageHeight) * viewHeight / imageInfo.viewportRect.height();

                        Rect rect1 = new Rect(tileLeft, tileTop, tileRight, tileBottom);

                        // The whole tile bitmap is stretched into the mapped rect, so a tile
                        // bitmap smaller than its area still fills it.
                        canvas.drawBitmap(tile.bitmap, new Rect(0, 0, tile.bitmap.getWidth(), tile.bitmap.getHeight()), rect1, bitmapPaint);
                    }
                }


            }

            // 绘制边框
            if (borderWidth > 0) {
                canvas.drawPath(borderPath, borderPaint);
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updatePaths();
    }

    public void setBitmap(Bitmap bitmap) {
        this.mode = 0;
        releaseTiles();
        this.bitmap = bitmap;
        // In mode 0 the bitmap's dimensions become the source rect, and any loader from an earlier
        // setLargeImage is released first.
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();

        invalidate();
    }

    public void setImageData(ImageInfo imageInfo) {
        // onDraw returns early until this is set, so nothing shows before the first call.
        this.imageInfo = imageInfo;
        invalidate();
    }

    public void setLargeImage(String fileName) {
        try {
            // The decoder is built before any field changes, so on IOException the view keeps its
            // previous image. This overload reports nothing, while the InputStream overload prints
            // the stack trace.
            BitmapRegionDecoder decoder = new FileRegionDecoder(fileName).decode();
            this.imageWidth = decoder.getWidth();
            this.imageHeight = decoder.getHeight();
            releaseTiles();
            this.tileLoader = new RegionTileLoader(getContext(), decoder, this);
            // A redraw is requested so tiles for the new image are loaded.
            this.mode = 1;
            this.bitmap = null;
            invalidate();
        } catch (IOException ioe) {
        }
    }

    public void setLargeImage(InputStream imageStream) {
        try {
            BitmapRegionDecoder decoder = new StreamRegionDecoder(imageStream).decode();
            this.imageWidth = decoder.getWidth();
            this.imageHeight = decoder.getHeight();
            releaseTiles();
            this.tileLoader = new RegionTileLoader(getContext(), decoder, this);
            this.mode = 1;
            this.bitmap = null;
            invalidate();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

}
