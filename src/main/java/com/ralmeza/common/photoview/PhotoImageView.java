/*
 * Displays either an in-memory Bitmap or a large image read region by region through a tile
 * loader. The image's on-screen rectangle is kept as offsetX/offsetY/displayWidth/displayHeight,
 * measured inside the content area (the view minus its padding). Loading an image, changing the
 * show mode or resizing the view runs layoutImage, which computes the fitted size (scale 1) and
 * the zoom limits. The protected zoom, move and snap methods then change that rectangle, and each
 * change goes through refresh, which redraws the view and reports the new position to an optional
 * listener. onDraw maps the visible part of the rectangle back to source pixels, draws the bitmap
 * or the decoded tiles, and then paints the padding bands over the edges.
 */
package com.ralmeza.common.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import java.util.Iterator;
import java.util.List;

/**
 * 带手势识别.
 */
public class PhotoImageView extends View implements RegionTileLoader.TileListener {

    public PhotoImageView(Context context) {
        super(context);
        // Each of the three constructors creates the touch handler, so the listener and zoomable
        // setters never find it null.
        this.initHandler();
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHandler();
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initHandler();
    }

    private void initHandler() {
        this.touchHandler = new TouchHandler(this);
    }
	
	/* ********************************************************************* */

    /**
     * 触摸事件处理器
     */
    private TouchHandler touchHandler;

    /**
     * 倍数限制
     */
    private float minScale = 1.0f;
    /**
     * Every layoutImage call resets these to 1, 2 and 4. For large images it then derives maxScale
     * from the image-to-fit ratio and sets midScale to the square root of maxScale.
     */
    private float midScale = 2.0f;
    private float maxScale = 4.0f;
	
	/* ********************************************************************* */

    /**
     * 画大图片时的缓存
     */
    private RegionTileLoader tileDecoder;
	
	/* ********************************************************************* */

    /**
     * 画边界的工具
     */
    private Paint edgePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * 画图片的工具
     */
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Drawn when imageType is 0. While a large image's tiles are still missing, drawTiles falls
     * back to drawing this bitmap, and it clears the field once tiles arrive.
     */
    private Bitmap bitmap;
    /**
     * 原始图片size
     */
    protected int imageWidth;
    /**
     * Source size in pixels. layoutImage reads it from the bitmap; the large-image setters read it
     * from the region decoder.
     */
    protected int imageHeight;
    /**
     * Read only by onSizeChanged when sizeMode is 1, as the aspect ratio that the padding
     * letterboxes.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * 边界模式，1：按originalWidth/originalHeight的比例计算View四周留出的像素
     */
    private int sizeMode = 0;
    /**
     * 图片显示模式，0：完整显示并居中，1：充满View并顶端对齐，2：适应宽度
     */
    private int showMode = 1;
    /**
     * 图片类型，0：bitmap，1：大图片
     */
    private int imageType = 0;
    /**
     * 图片到达边界时，手势控制方式，0：上下左右拖拽，1：左右滑动翻页，2：上下滑动翻页
     */
    private int edgeType = 0;

    /**
     * Set by moveBy when its flag is true: 1 when horizontal motion dominates, 0 otherwise (ties
     * count as vertical). The edgeType 1 and 2 checks compare against it.
     */
    private int scrollDirection = 0;

    /**
     * 实际显示大小
     */
    private int displayWidth;
    /**
     * Current scaled image size in view pixels. displayWidth divided by fitWidth is the zoom
     * factor that zoomBy and computeZoomRect limit.
     */
    private int displayHeight;
    /**
     * 偏移量
     */
    private int offsetX;
    /**
     * Top-left of the image relative to the content area, with padding excluded. Drawing adds
     * paddingLeft/paddingTop, and a negative value means that side of the image is scrolled
     * off-screen.
     */
    private int offsetY;

    /**
     * view大小
     */
    protected int viewWidth;
    /**
     * Full view size, stored only by onSizeChanged. It stays 0 until the first layout pass, so
     * layout before then yields a zero display size and nothing is drawn.
     */
    protected int viewHeight;
    /**
     * view减去边界大小
     */
    protected int contentWidth;
    protected int contentHeight;
    /**
     * 初始适应时的大小
     */
    private int fitWidth;
    /**
     * Display size at scale 1, recorded at the end of layoutImage. All zoom ratios and the
     * snap-back targets are measured against it.
     */
    private int fitHeight;
    /**
     * SizeMode=1时，图片周围要留出的像素
     */
    private int paddingLeft;
    /**
     * The padding is split into equal halves on each side; it is only computed in onSizeChanged
     * when sizeMode is 1 and otherwise stays 0.
     */
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
	
	/* ********************************************************************* */

    /**
     * 图片坐标监听器
     */
    private OnLocationChangeListener locationListener;
    /**
     * 是否不能左右拖
     */
    boolean insideScreenLockMoveX = false;
    /**
     * 是否不能上下拖
     */
    boolean insideScreenLockMoveY = false;
	
	/* ********************************************************************* */

    public RectF getDisplayRectF() {
        // Returns a new rectangle in content coordinates, which do not include the padding offset
        // that drawing adds.
        return new RectF(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight);
    }
	
	/* ********************************************************************* */

    /**
     * 位置变动时调用
     */
    public interface OnLocationChangeListener {
        /**
         * 
         * @param imageInfo
         *            图片显示情况
         */
        void onLocationChanged(ImageInfo imageInfo);
    }

    /**
     * 触摸事件监听器，可以识别点击事件
     *
     */
    public interface OnPhotoTouchListener {
        /**
         * 点击事件
         */
        void onClick();

        /**
         * 触摸事件
         */
        void onTouch();
    }
	
	/* ********************************************************************* */

    private void refresh() {
        // Every geometry change ends here, so the redraw request and the listener callback always
        // happen together.
        invalidate();
        notifyLocationChanged();
    }

    /**
     * 调用onLocationChangeListener
     */
    private void notifyLocationChanged() {
        if (locationListener != null) {
            // A fresh ImageInfo and fresh Rects are built on every call. viewportRect is the
            // content area at the origin, and imageRect is the display rectangle shifted left by
            // paddingLeft.
            ImageInfo info = new ImageInfo();
            info.viewportRect = new Rect(0, 0, contentWidth, contentHeight);
            info.imageRect = new Rect(offsetX - paddingLeft, offsetY, offsetX - paddingLeft + displayWidth, offsetY
                    + displayHeight);
            locationListener.onLocationChanged(info);
        }
    }

    /**
     * 加载大图片，以InputStream传入。
     * 
     * @param stream
     *            InputStream
     */
    public void setLargeImage(InputStream stream) {

        try {
            // The new decoder is opened before the old loader is released. If decoding throws
            // IOException, the previous image, loader and geometry stay as they were.
            BitmapRegionDecoder decoder = new StreamRegionDecoder(stream).decode();
            this.imageWidth = decoder.getWidth();
            this.imageHeight = decoder.getHeight();
            this.releaseDecoder();
            // This view is passed as the TileListener, so finished tiles come back through
            // onTileLoaded and trigger a redraw.
            this.tileDecoder = new RegionTileLoader(this.getContext(), decoder, this);
            // imageType must be 1 before layoutImage runs. That makes layout skip the bitmap size
            // read and compute the large-image zoom limits.
            this.imageType = 1;
            this.layoutImage();
        } catch (IOException e) {
            // The failure is only printed. Unlike setLargeImagePath, the caller gets no result.
            e.printStackTrace();
        }
    }

    /**
     * 初始化imagePath
     * 
     * @param imagePath
     *            String
     * @return success
     */
    public boolean setLargeImagePath(String imagePath) {
        try {
            BitmapRegionDecoder decoder = new FileRegionDecoder(imagePath).decode();
            this.imageWidth = decoder.getWidth();
            this.imageHeight = decoder.getHeight();
            this.releaseDecoder();
            this.tileDecoder = new RegionTileLoader(this.getContext(), decoder, this);
            this.imageType = 1;
            this.layoutImage();
        } catch (IOException e) {
            // Returns false with the earlier image state untouched, because the failing call
            // happens before any field is assigned.
            return false;
        }

        return true;
    }

    /**
     * 释放资源
     */
    public void releaseDecoder() {
        // Recycles the loader and clears the reference. A second call does nothing, and afterwards
        // hasImage reports false for imageType 1 and drawTiles skips drawing.
        if (this.tileDecoder != null) {
            this.tileDecoder.recycle();
            this.tileDecoder = null;
        }
    }

    /**
     * 加载bitmap。
     * 
     * @param bmp
     *            Bitmap
     */
    public void setImageBitmap(Bitmap bmp) {
        // The tile loader is released first. A null bmp is accepted: layoutImage then only
        // refreshes, leaving the old geometry in place, and drawBitmap draws nothing.
        this.releaseDecoder();
        this.imageType = 0;
        this.bitmap = bmp;
        this.layoutImage();
    }

    /**
     * 设置图片如何摆放。
     * 
     * @param mode
     *            显示模式，0：图片完整显示，1：图片充满View，2：适应宽度
     */
    public void setShowModle(int mode) {
        // Re-laying out resets zoom and position to the fitted state for the new mode.
        this.showMode = mode;
        this.layoutImage();
    }

    /**
     * 设置View的边界样式。
     * 
     * @param style
     *            int
     */
    public void setViewEdgeType(int style) {
        // Only consulted by moveBy when deciding whether a blocked drag should be intercepted. No
        // relayout is needed.
        this.edgeType = style;
    }

    /**
     * 设置图片坐标监听器。
     * 
     * @param listener
     *            OnLocationChangeListener
     */
    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        this.locationListener = listener;
        // Calls the new listener right away so it starts with the current position. Passing null
        // simply stops notifications.
        this.notifyLocationChanged();
    }

    public void setOnPhotoImageViewTouchListener(OnPhotoTouchListener listener) {
        this.touchHandler.setOnPhotoTouchListener(listener);
    }

    public void setZoomable(boolean flag) {
        this.touchHandler.setZoomable(flag);
    }
	
	/* ********************************************************************* */

    /**
     * 设置是否禁止上下拖动
     */
    public void setInsideScreenLockMoveY(boolean tf) {

        // moveBy honours this lock only when the image is shorter than the content area; taller
        // images can still be scrolled vertically.
        this.insideScreenLockMoveY = tf;
    }

    private void layoutImage() {
        // The limits are reset first so that a previous large image's maxScale does not carry over
        // to a bitmap.
        this.minScale = 1.0f;
        this.midScale = 2.0f;
        this.maxScale = 4.0f;
        // With no bitmap, it only refreshes; content size, display size and offsets keep their
        // previous values.
        if (this.imageType == 0 && this.bitmap == null) {
            this.refresh();
            return;
        }
        if (this.imageType == 0) {
            this.imageWidth = this.bitmap.getWidth();
            this.imageHeight = this.bitmap.getHeight();
        }
        // Recomputed on every layout, so a padding change from onSizeChanged takes effect here.
        this.contentWidth = this.viewWidth - this.paddingLeft - this.paddingRight;
        this.contentHeight = this.viewHeight - this.paddingTop - this.paddingBottom;
        switch (this.showMode) {
        case 1:
            // Compares aspect ratios by cross-multiplication, which is true when the content area
            // is relatively wider than the image. Mode 1 fills the area and crops: for content
            // 1080x1920 and image 1000x1000, 1080000 > 1920000 is false, so the display becomes
            // 1920x1920 with offsetX (1080-1920)/2 = -420.
            if (this.contentWidth * this.imageHeight > this.contentHeight * this.imageWidth) {
                this.displayWidth = this.contentWidth;
                this.offsetX = 0;
                this.displayHeight = this.displayWidth * this.imageHeight / this.imageWidth;
                this.offsetY = (this.contentHeight - this.displayHeight) / 2;
            } else {
                this.displayHeight = this.contentHeight;
                this.offsetY = 0;
                this.displayWidth = this.displayHeight * this.imageWidth / this.imageHeight;
                this.offsetX = (this.contentWidth - this.displayWidth) / 2;
            }
            // Overrides the centred offsetY from either branch, so mode 1 is always top-aligned
            // while staying horizontally centred.
            this.offsetY = 0;
            break;
        // Fits the width. The image is top-aligned when it ends up taller than the content,
        // otherwise centred vertically: content 1000x2000 with image 1000x500 gives a height of
        // 500 and offsetY 750.
        case 2:
            this.displayWidth = this.contentWidth;
            this.displayHeight = this.displayWidth * this.imageHeight / this.imageWidth;
            this.offsetX = 0;
            if (this.contentWidth * this.imageHeight > this.contentHeight * this.imageWidth) {
                this.offsetY = 0;
            } else {
                this.offsetY = (this.contentHeight - this.displayHeight) / 2;
            }
            break;
        // Shows the whole image centred. Content 2000x1000 with image 1000x1000 takes the first
        // branch: height 1000, width 1000, offsetX 500.
        default:
            if (this.contentWidth * this.imageHeight > this.contentHeight * this.imageWidth) {
                this.displayHeight = this.contentHeight;
                this.offsetY = 0;
                this.displayWidth = this.displayHeight * this.imageWidth / this.imageHeight;
                this.offsetX = (this.contentWidth - this.displayWidth) / 2;
            } else {
                this.displayWidth = this.contentWidth;
                this.offsetX = 0;
                this.displayHeight = this.displayWidth * this.imageHeight / this.imageWidth;
                this.offsetY = (this.contentHeight - this.displayHeight) / 2;
            }
            break;
        }
        // The fitted size defines scale 1 for every later zoom and snap calculation.
        this.fitWidth = this.displayWidth;
        this.fitHeight = this.displayHeight;
        // The zero checks avoid dividing before the view has a size. maxScale uses integer
        // division: an 8000x6000 image fitted to 1000x750 gives min(8, 8) = 8, so maxScale is 8
        // and midScale about 2.83, while smaller ratios keep the floor of 4.
        if ((this.imageType == 1) && (this.displayWidth != 0) && (this.displayHeight != 0)) {
            this.minScale = 1.0f;
            this.maxScale = Math.max(4, Math.min(this.imageWidth / this.displayWidth, this.imageHeight
                    / this.displayHeight));
            this.midScale = (float) Math.sqrt(this.maxScale);
        }
        this.refresh();
    }

    /**
     * 是否已有图片可显示
     * 
     * @return bitmap或大图片解码器是否存在
     */
    protected boolean hasImage() {
        if (this.imageType == 0) {
            return this.bitmap != null;
        }
        return this.tileDecoder != null;
    }

    /**
     * 图片是否可以在view内移动，控制手势事件
     * 
     * @return 判断return值
     */
    protected boolean canMove() {
        // Returns false when the image already rests where its mode wants it; getAdjustedRectF
        // then returns null. In mode 1, any uncovered edge counts as out of place: the fitted
        // 1920x1920 image at (-420, 0) in a 1080x1920 area covers every edge, so the result is
        // false.
        if (this.showMode == 1) {
            if ((this.offsetX > 0) || (this.offsetY > 0)
                    || (this.offsetX + this.displayWidth < this.contentWidth) || (this.offsetY + this.displayHeight < this.contentHeight)) {
                return true;
            }
            return false;
        }
        // A mode 0 image fitted by height is at rest when it covers the area vertically and,
        // horizontally, either covers it or sits exactly centred.
        if ((this.showMode == 0) && (this.fitHeight == this.contentHeight)) {
            if ((this.offsetY <= 0) && (this.offsetY + this.displayHeight >= this.contentHeight) && (((this.offsetX <= 0) && (this.offsetX
                    + this.displayWidth >= this.contentWidth)) || (this.offsetX * 2 + this.displayWidth == this.contentWidth))) {
                return false;
            }
            return true;
        }
        // The same check for a mode 0 image fitted by width, with the axes swapped.
        if ((this.showMode == 0) && (this.fitHeight != this.contentHeight)) {
            if ((this.offsetX <= 0) && (this.offsetX + this.displayWidth >= this.contentWidth) && (((this.offsetY <= 0) && (this.offsetY
                    + this.displayHeight >= this.contentHeight)) || (this.offsetY * 2 + this.displayHeight == this.contentHeight))) {
                return false;
            }
            return true;
        }
        // In mode 2, being narrower than the content always needs correction. A covering width is
        // at rest when the image is tall without a gap at the top, or is exactly centred
        // vertically.
        if (this.showMode == 2) {
            if (this.displayWidth < this.contentWidth) {
                return true;
            }
            if ((this.offsetX <= 0) && (this.offsetX + this.displayWidth >= this.contentWidth)) {
                if ((this.displayHeight >= this.contentHeight) && (this.offsetY > 0)) {
                    return true;
                }
                if ((this.displayHeight >= this.contentHeight)
                        || (this.offsetY == (this.contentHeight - this.displayHeight) / 2)) {
                    return false;
                }
            }
            return true;
        }
        // Any other showMode is never treated as movable.
        return false;
    }

    /**
     * 计算显示区域矩形
     * 
     * @return 矩形
     */
    protected RectF getAdjustedRectF() {
        // Computes the rectangle the image should snap back to after a gesture. It returns null
        // when canMove reports nothing to correct, or for a showMode other than 0 to 2.
        int newLeft, newTop, displayRight, displayBottom;
        if (!this.canMove()) {
            return null;
        }
        newLeft = this.offsetX;
        newTop = this.offsetY;
        displayRight = this.displayWidth;
        displayBottom = this.displayHeight;
        int interWidth, interHeight, newWidth, newHeight;
        float s;
        RectF r = null;
        switch (this.showMode) {
        case 1:
            newWidth = this.displayWidth;
            newHeight = this.displayHeight;
            // When zoomed below the fit, the target grows back to the fitted size, scaled about
            // the image centre by s. For example, display 960x960 at (60, 480) with a 1920 fit
            // gives s = 2, centre (540, 960), left 540 - 480*2 = -420 and top 960 - 480*2 = 0.
            if ((newWidth < this.fitWidth) || (newHeight < this.fitHeight)) {
                newWidth = this.fitWidth;
                newHeight = this.fitHeight;
            }
            s = (float) newHeight / this.displayHeight;
            interWidth = this.displayWidth / 2 + this.offsetX;
            interHeight = this.displayHeight / 2 + this.offsetY;
            newLeft = (int) (interWidth - (interWidth - this.offsetX) * s);
            newTop = (int) (interHeight - (interHeight - this.offsetY) * s);
            // Clamps so the image covers the content area on every side, since mode 1 never shows
            // a gap.
            if (newLeft > 0) {
                newLeft = 0;
            }
            if (newLeft + newWidth < this.contentWidth) {
                newLeft = this.contentWidth - newWidth;
            }
            if (newTop > 0) {
                newTop = 0;
            }
            if (newTop + newHeight < this.contentHeight) {
                newTop = this.contentHeight - newHeight;
            }
            // An image whose top is at or below the content top snaps to top alignment, matching
            // layoutImage's mode 1 placement.
            if (this.offsetY >= 0) {
                newTop = 0;
            }
            r = new RectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
            break;
        case 0:
            // At or below the fitted width, the image returns to the centred fitted rectangle.
            // Otherwise each axis is centred if the image is smaller than the content, or clamped
            // so neither edge shows a gap.
            if (this.displayWidth <= this.fitWidth) {
                newLeft = (this.contentWidth - this.fitWidth) / 2;
                newTop = (this.contentHeight - this.fitHeight) / 2;
                displayRight = (this.contentWidth + this.fitWidth) / 2;
                displayBottom = (this.contentHeight + this.fitHeight) / 2;

            } else {

                if (this.displayWidth <= this.contentWidth) {
                    newLeft = (this.contentWidth - this.displayWidth) / 2;
                } else if (newLeft > 0) {
                    newLeft = 0;
                } else if (newLeft + this.displayWidth < this.contentWidth) {
                    newLeft = this.contentWidth - this.displayWidth;
                }
                if (this.displayHeight <= this.contentHeight) {
                    newTop = (this.contentHeight - this.displayHeight) / 2;
                } else if (newTop > 0) {
                    newTop = 0;
                } else if (newTop + this.displayHeight < this.contentHeight) {
                    newTop = this.contentHeight - this.displayHeight;
                }
                displayRight = newLeft + this.displayWidth;
                displayBottom = newTop + this.displayHeight;
            }
            r = new RectF(newLeft, newTop, displayRight, displayBottom);
            break;
        case 2:
            newWidth = this.displayWidth;
            newHeight = this.displayHeight;
            // Narrower than the content snaps back to the fitted size at left 0. The vertical
            // placement below is then computed from the fitted height.
            if (newWidth < this.contentWidth) {
                newLeft = 0;
                newWidth = this.fitWidth;
                newHeight = this.fitHeight;
            } else if (newLeft > 0) {
                newLeft = 0;
            } else if (newLeft + newWidth < this.contentWidth) {
                newLeft = this.contentWidth - newWidth;
            }
            // A short image is centred vertically. A tall one is clamped so that no gap shows at
            // the top or bottom.
            if (newHeight <= this.contentHeight) {
                newTop = (this.contentHeight - newHeight) / 2;
            } else if (newTop > 0) {
                newTop = 0;
            } else if (newTop + newHeight < this.contentHeight) {
                newTop = this.contentHeight - newHeight;
            }
            r = new RectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
            break;
        default:
            break;
        }
        return r;
    }

    /**
     * 获取View中当前显示区域的图片
     * 
     * @return Bitmap
     */
    public Bitmap getCenterBitmap() {
        // Crops the part of the image visible in the content area. If the image lies entirely
        // outside that area, the computed width or height is not positive, and Bitmap.createBitmap
        // throws.
        if (this.imageType == 0) {
            if (this.bitmap == null) {
                return null;
            }
            int bitmapWidth, bitmapHeight;
            int startX, startY, endX, endY;
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            // Both axes use the bitmap-width to display-width ratio, which assumes uniform
            // scaling. For bitmap width 2000, display 1000, offsetX -200 and content width 800:
            // startX is 400 and endX is min(2000, 2000), so the crop is 1600 wide.
            startX = Math.max(0, -this.offsetX * bitmapWidth / this.displayWidth);
            endX = Math.min((this.contentWidth - this.offsetX) * bitmapWidth / this.displayWidth, bitmapWidth);
            startY = Math.max(0, -this.offsetY * bitmapWidth / this.displayWidth);
            endY = Math.min((this.contentHeight - this.offsetY) * bitmapWidth / this.displayWidth, bitmapHeight);
            return Bitmap.createBitmap(this.bitmap, startX, startY, endX - startX, endY - startY);
        }

        if (this.imageType == 1) {
            if (this.tileDecoder == null) {
                return null;
            }
            int clipLeft, clipTop, clipRight, clipBottom;
            int srcLeft, srcTop, srcRight, srcBottom;
            int left, top, right, bottom;
            left = this.offsetX;
            top = this.offsetY;
            right = left + this.displayWidth;
            bottom = top + this.displayHeight;
            // The display rectangle is intersected with the content area and then mapped to source
            // pixels per axis. scale is source pixels per display pixel and is passed to the
            // loader with that region.
            clipLeft = Math.max(0, left);
            clipTop = Math.max(0, top);
            clipRight = Math.min(right, this.contentWidth);
            clipBottom = Math.min(bottom, this.contentHeight);
            srcLeft = (clipLeft - left) * this.imageWidth / this.displayWidth;
            srcTop = (clipTop - top) * this.imageHeight / this.displayHeight;
            srcRight = (clipRight - clipLeft) * this.imageWidth / this.displayWidth + srcLeft;
            srcBottom = (clipBottom - clipTop) * this.imageHeight / this.displayHeight + srcTop;
            float scale = (float) this.imageHeight / this.displayHeight;
            return this.tileDecoder.decodeRegion(scale, new Rect(srcLeft, srcTop, srcRight, srcBottom));
        }
        return null;
    }
	
	/* ********************************************************************* */

    protected void zoomBy(float scale, float px, float py) {
        // Rejects any step that would push the zoom above maxScale relative to the fitted width.
        // There is no lower bound here; snapping back below the fit is left to getAdjustedRectF.
        if ((this.displayWidth * scale / this.fitWidth) > this.maxScale) {
            return;
        }
        // Clears the horizontal lock that moveBy checks, so a zoomed image can be dragged
        // sideways.
        this.insideScreenLockMoveX = false;
        // The pivot arrives in view coordinates and is converted to content coordinates to match
        // the offsets.
        px -= this.paddingLeft;
        py -= this.paddingTop;
        // Both dimensions are derived from one ratio so the aspect ratio holds despite integer
        // truncation.
        float ratio = this.displayWidth * scale / this.imageWidth;
        this.displayWidth = (int) (this.imageWidth * ratio);
        this.displayHeight = (int) (this.imageHeight * ratio);
        // Keeps the pivot fixed. With px 500, offsetX 0 and scale 2, the new offsetX is -500, so
        // the image point that was 500 px in is now 1000 px in and still appears at x = 500.
        this.offsetX = (int) (px - (px - this.offsetX) * scale);
        this.offsetY = (int) (py - (py - this.offsetY) * scale);
        this.refresh();
    }

    protected RectF computeZoomRect(float px, float py) {
        this.insideScreenLockMoveX = false;
        // The passed point is ignored; the zoom always pivots on the content centre.
        px = this.contentWidth / 2;
        py = this.contentHeight / 2;
        float ratio = (float) this.displayWidth / this.fitWidth;
        float s;
        // Cycles fit → mid → max → fit. With fitWidth 1000, mid 2 and max 4, a display width of
        // 1000 goes to 2000, then to 4000 (ratio 2 < 4), then back to 1000 (ratio 4 is not below
        // 4).
        if (this.displayWidth < (int) (this.fitWidth * this.midScale)) {
            s = this.midScale;
        } else if (ratio < this.maxScale) {
            s = this.maxScale;
        } else {
            s = this.minScale;
        }
        int newWidth = (int) (this.fitWidth * s);
        int newHeight = (int) (this.fitHeight * s);
        float ratio2 = (float) newWidth / this.displayWidth;
        int newLeft = (int) (px - (px - this.offsetX) * ratio2);
        int newTop = (int) (py - (py - this.offsetY) * ratio2);
        // Clamps so the zoomed image covers the content area. For an image narrower than the area
        // this pushes it to the right edge, which modes 0 and 2 then correct below.
        newLeft = Math.min(0, newLeft);
        newLeft = Math.max(newLeft, this.contentWidth - newWidth);
        newTop = Math.min(0, newTop);
        newTop = Math.max(newTop, this.contentHeight - newHeight);
        if (this.showMode == 0) {
            if (newWidth <= this.contentWidth) {
                newLeft = (this.contentWidth - newWidth) / 2;
            } else if (newLeft > 0) {
                newLeft = 0;
            } else if (newLeft + newWidth < this.contentWidth) {
                newLeft = this.contentWidth - newWidth;
            }
            if (newHeight <= this.contentHeight) {
                newTop = (this.contentHeight - newHeight) / 2;
            } else if (newTop > 0) {
                newTop = 0;
            } else if (newTop + newHeight < this.contentHeight) {
                newTop = this.contentHeight - newHeight;
            }
        } else if (this.showMode == 2) {
            if (newWidth < this.contentWidth) {
                newLeft = 0;
                newWidth = this.fitWidth;
                newHeight = this.fitHeight;
            } else if (newLeft > 0) {
                newLeft = 0;
            } else if (newLeft + newWidth < this.contentWidth) {
                newLeft = this.contentWidth - newWidth;
            }
            if (newHeight <= this.contentHeight) {
                newTop = (this.contentHeight - newHeight) / 2;
            } else if (newTop > 0) {
                newTop = 0;
            } else if (newTop + newHeight < this.contentHeight) {
                newTop = this.contentHeight - newHeight;
            }
            return new RectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
        }
        return new RectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
    }

    /**
     * Applies a target rectangle in content coordinates, such as one from getAdjustedRectF or
     * computeZoomRect. Each edge is truncated to int before the size is derived, so the size is
     * right minus left after truncation.
     */
    protected void setShowRectF(RectF rect) {
        this.offsetX = (int) rect.left;
        this.offsetY = (int) rect.top;
        this.displayWidth = (int) rect.right - this.offsetX;
        this.displayHeight = (int) rect.bottom - this.offsetY;
        this.refresh();
    }

    /**
     * 拖动
     * 
     * @param dx
     *            int
     * @param dy
     *            int
     * @param flag
     *            boolean
     * @return 判断是否移动成功
     */
    protected boolean moveBy(int dx, int dy, boolean flag) {
        // The direction is recorded only when flag is true. It then stays as it was for later
        // calls made with flag false.
        if (flag) {
            if (Math.abs(dx) > Math.abs(dy)) {
                this.scrollDirection = 1;
            } else {
                this.scrollDirection = 0;
            }

        }
        // Returns true when the drag could not move the image and edgeType says the gesture should
        // be intercepted at that edge.
        if ((dx == 0) && (dy == 0)) {
            return false;
        }
        int newX, newY;
        boolean shouldIntercept = false;
        newX = this.offsetX;
        newY = this.offsetY;
        if ((dx != 0) && !this.insideScreenLockMoveX) {
            // An image wider than the content moves between contentWidth - displayWidth and 0. The
            // outer max/min prevents a drag from moving it against its direction: width 1500 in
            // 1000 at offsetX -100 with dx 300 stops at 0, a move of only 100.
            if (this.displayWidth > this.contentWidth) {
                if (dx > 0) {
                    if (newX < 0) {
                        newX = Math.max(Math.min(0, newX + dx), this.offsetX);
                    }
                } else if (dx < 0) {
                    if (newX > contentWidth - this.displayWidth) {
                        newX = Math.min(Math.max(newX + dx, this.contentWidth - this.displayWidth), this.offsetX);
                    }
                }
            } else if (this.displayWidth < this.contentWidth) {
                if (dx > 0) {
                    if (newX < contentWidth - this.displayWidth) {
                        newX = Math.max(Math.min(newX + dx, this.contentWidth - this.displayWidth), this.offsetX);
                    }
                } else {
                    if (newX > 0) {
                        newX = Math.min(Math.max(0, newX + dx), this.offsetX);
                    }
                }
            }
        }
        if (dy != 0) {
            if (this.displayHeight > this.contentHeight) {
                if (dy > 0) {
                    if (this.offsetY < 0) {
                        newY = Math.max(Math.min(0, this.offsetY + dy), this.offsetY);
                    }
                } else if (dy < 0) {
                    if (this.offsetY > this.contentHeight - this.displayHeight) {
                        newY = Math.min(Math.max(this.offsetY + dy, this.contentHeight - this.displayHeight),
                                this.offsetY);
                    }
                }
            } else if ((this.displayHeight < this.contentHeight) && !this.insideScreenLockMoveY) {
                if (dy > 0) {
                    if (this.offsetY < this.contentHeight - this.displayHeight) {
                        newY = Math.max(Math.min(this.offsetY + dy, this.contentHeight - this.displayHeight),
                                this.offsetY);
                    }
                } else {
                    if (this.offsetY > 0) {
                        newY = Math.min(Math.max(0, this.offsetY + dy), this.offsetY);
                    }
                }
            }
        }
        // In mode 1, any possible move is applied. Otherwise, edgeType 0 intercepts whenever the
        // image is at rest, while types 1 and 2 intercept only drags along their dominant
        // direction.
        if (this.showMode == 1) {
            if ((newX != this.offsetX) || (newY != this.offsetY)) {
                this.offsetX = newX;
                this.offsetY = newY;
                this.refresh();
            } else {
                switch (this.edgeType) {
                case 0:
                    if (!this.canMove()) {
                        shouldIntercept = true;
                    }
                    break;
                case 1:
                    if ((dx != 0) && (this.scrollDirection == 1)) {
                        if (!this.canMove()) {
                            shouldIntercept = true;
                        }
                    }
                    break;
                case 2:
                    if ((dy != 0) && (this.scrollDirection == 0)) {
                        if (!this.canMove()) {
                            shouldIntercept = true;
                        }
                    }
                    break;
                }
            }
        } else if ((this.showMode == 0) || (this.showMode == 2)) {
            // In modes 0 and 2, interception is considered only when the image is at least as wide
            // as the content. Type 0 intercepts when neither axis moved; types 1 and 2 intercept
            // when their own axis stayed still.
            if (this.displayWidth >= this.contentWidth) {
                if (this.edgeType == 0) {
                    if ((newX == this.offsetX) && (newY == this.offsetY)) {
                        shouldIntercept = true;
                    }
                } else if (this.edgeType == 1) {
                    if ((dx != 0) && (this.scrollDirection == 1)) {
                        if (newX == this.offsetX) {
                            shouldIntercept = true;
                        }
                    }
                } else if (this.edgeType == 2) {
                    if ((dy != 0) && (this.scrollDirection == 0)) {
                        if (newY == this.offsetY) {
                            shouldIntercept = true;
                        }
                    }
                }
            }
            // Once intercepted, the position is left unchanged even if the other axis could have
            // moved.
            if (!shouldIntercept && ((newX != this.offsetX) || (newY != this.offsetY))) {
                this.offsetX = newX;
                this.offsetY = newY;
                this.refresh();
            }
        }
        return shouldIntercept;
    }
	
	/* ********************************************************************* */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.imageType == 0) {
            this.drawBitmap(canvas);
        } else if (this.imageType == 1) {
            this.drawTiles(canvas);
        }
        // The bands are painted after the image, so they cover any part of it that reaches into
        // the padding.
        if (this.paddingTop > 0) {
            canvas.drawRect(0, 0, this.viewWidth, this.paddingTop, this.edgePaint);
        }
        if (this.paddingRight > 0) {
            canvas.drawRect(this.viewWidth - this.paddingRight, 0, this.viewWidth, this.viewHeight, this.edgePaint);
        }
        if (this.paddingBottom > 0) {
            canvas.drawRect(0, this.viewHeight - this.paddingBottom, this.viewWidth, this.viewHeight, this.edgePaint);
        }
        if (this.paddingLeft > 0) {
            canvas.drawRect(0, 0, this.paddingLeft, this.viewHeight, this.edgePaint);
        }
    }

    private void drawBitmap(Canvas canvas) {
        // Skips a recycled bitmap or a zero display size; the zero check also guards the divisions
        // below.
        if ((this.bitmap == null) || this.bitmap.isRecycled() || (this.displayWidth == 0) || (this.displayHeight == 0)) {
            return;
        }

        int left = this.offsetX + this.paddingLeft;
        int top = this.offsetY + this.paddingTop;
        int right = left + this.displayWidth;
        int bottom = top + this.displayHeight;
        // Clips to the view and maps the clipped rectangle back to source pixels, so only the
        // visible source area is drawn. With imageWidth 2000, displayWidth 1000, offsetX -200 and
        // viewWidth 800, the source runs from 400 to 2000.
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(right, this.viewWidth);
        bottom = Math.min(bottom, this.viewHeight);
        int originLeft, originTop, originRight, originBottom;
        originLeft = (left - this.offsetX - this.paddingLeft) * this.imageWidth / this.displayWidth;
        originTop = (top - this.offsetY - this.paddingTop) * this.imageHeight / this.displayHeight;
        originRight = (right - left) * this.imageWidth / this.displayWidth + originLeft;
        originBottom = (bottom - top) * this.imageHeight / this.displayHeight + originTop;
        canvas.drawBitmap(this.bitmap, new Rect(originLeft, originTop, originRight, originBottom), new Rect(left, top,
                right, bottom), this.bitmapPaint);
    }

    private void drawTiles(Canvas canvas) {
        if (this.tileDecoder == null) {
            return;
        }
        if ((this.displayWidth == 0) || (this.displayHeight == 0)) {
            return;
        }
        int left = this.offsetX + this.paddingLeft;
        int top = this.offsetY + this.paddingTop;
        int right = left + this.displayWidth;
        int bottom = top + this.displayHeight;
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(right, this.viewWidth);
        bottom = Math.min(bottom, this.viewHeight);
        int originLeft, originTop, originRight, originBottom;
        originLeft = (left - this.offsetX - this.paddingLeft) * this.imageWidth / this.displayWidth;
        originTop = (top - this.offsetY - this.paddingTop) * this.imageHeight / this.displayHeight;
        originRight = (right - left) * this.imageWidth / this.displayWidth + originLeft;
        originBottom = (bottom - top) * this.imageHeight / this.displayHeight + originTop;
        // Uses the same clipping as drawBitmap. scale is source pixels per display pixel, derived
        // from the heights.
        float scale = (float) this.imageHeight / this.displayHeight;
        List<Tile> result = this.tileDecoder.getTiles(scale, new Rect(originLeft, originTop, originRight, originBottom));
        if (result != null && result.size() > 0) {
            // Once tiles exist, any leftover bitmap from before the large image is dropped and is
            // no longer used as a placeholder.
            this.bitmap = null;
            Tile tile;
            int tileLeft, tileTop, tileRight, tileBottom;
            // The tile is drawn in the for-loop's update clause, so it runs after the body has
            // computed that tile's coordinates. Tile edges scale by displayHeight/imageHeight, so
            // a source edge at 1000 with a 0.25 ratio lands at 250 plus offset and padding.
            for (Iterator<Tile> iterator = result.iterator(); iterator.hasNext(); canvas.drawBitmap(tile.bitmap,
                    new Rect(0, 0, tile.bitmap.getWidth(), tile.bitmap.getHeight()), new Rect(tileLeft + this.offsetX
                            + this.paddingLeft, tileTop + this.offsetY + this.paddingTop, tileRight + this.offsetX
                            + this.paddingLeft, tileBottom + this.offsetY + this.paddingTop), this.bitmapPaint)) {
                tile = iterator.next();
                Rect tileRect = tile.rect;
                tileLeft = tileRect.left * this.displayHeight / this.imageHeight;
                tileTop = tileRect.top * this.displayHeight / this.imageHeight;
                tileRight = tileRect.right * this.displayHeight / this.imageHeight;
                tileBottom = tileRect.bottom * this.displayHeight / this.imageHeight;
            }
        } else {
            // With no tiles yet, any earlier bitmap is drawn instead; drawBitmap returns
            // immediately if there is none.
            this.drawBitmap(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips relayout when the content area already matches the new size.
        if ((this.contentWidth == w) && (this.contentHeight == h)) {
            return;
        }
        this.viewWidth = w;
        this.viewHeight = h;
        // Letterboxes the original aspect ratio. For a 1080x1920 view and a 3:2 original, 3*1920 >
        // 2*1080, so the top and bottom padding are each (1920 - 720)/2 = 600.
        if (this.sizeMode == 1) {
            if (this.originalWidth * this.viewHeight > this.originalHeight * this.viewWidth) {
                this.paddingLeft = 0;
                this.paddingRight = 0;
                this.paddingTop = (this.viewHeight - this.originalHeight * this.viewWidth / this.originalWidth) / 2;
                this.paddingBottom = (this.viewHeight - this.originalHeight * this.viewWidth / this.originalWidth) / 2;
            } else {
                this.paddingLeft = (this.viewWidth - this.originalWidth * this.viewHeight / this.originalHeight) / 2;
                this.paddingRight = (this.viewWidth - this.originalWidth * this.viewHeight / this.originalHeight) / 2;
                this.paddingTop = 0;
                this.paddingBottom = 0;
            }
        }
        this.layoutImage();
    }

    /**
     * 大图片分块解码完成时重绘
     */
    @Override
    public void onTileLoaded() {
        // Uses postInvalidate rather than invalidate, so the callback may come from a thread other
        // than the UI thread.
        postInvalidate();
    }
}
