/*
 * A FrameLayout that stacks a full-size TextureView for video under an initially invisible
 * ImageView for a thumbnail, and passes surface and size events on to a PlayerEventListener.
 * Acting as its own SurfaceTextureListener, it keeps the current SurfaceTexture in a field. If
 * requestThumbDraw was called beforehand, it paints the last frame captured by refreshThumb onto a
 * newly available surface before telling the listener. resizeVideo and applyVideoTransform change
 * the TextureView's size, gravity and content matrix, and setVideoThumb loads an image into the
 * thumbnail view with Glide.
 */
package com.brirenix.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.tv.util.LogUtil;
import com.brirenix.tv.player.PlayerEventListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BaseVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    protected TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private ImageView videoThumbView;
    protected PlayerEventListener listener;
    private Matrix matrix;
    protected LifecycleOwner lifecycleOwner;

    /**
     * Frame last copied from the TextureView by refreshThumb; set to null when the TextureView had
     * no positive pixel width and height.
     */
    private Bitmap thumbBitmap;
    /**
     * Set by requestThumbDraw and cleared once the next onSurfaceTextureAvailable has tried to
     * draw thumbBitmap.
     */
    private boolean thumbPending = false;


    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }


    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        // initViews runs inside the constructor, before a subclass's own field initializers, so a
        // subclass that sets fields in an override must leave those fields without initializers or
        // they are reset.
        initViews();
    }

    public void bindLifecycle(Context context) {
        // A context that is not a LifecycleOwner leaves any earlier owner in place.
        if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
    }


    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        textureView = new TextureView(getContext());
        textureView.setKeepScreenOn(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(textureView, params);

        // Registering this view as listener is what feeds surfaceTexture and the listener
        // callbacks below.
        textureView.setSurfaceTextureListener(this);

        // thumb
        videoThumbView = new ImageView(getContext());
        videoThumbView.setVisibility(INVISIBLE);
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Added after the TextureView, so it is drawn above it.
        addView(videoThumbView, params);
    }

    public void refreshThumb() {
        updateThumbBitmap();
    }

    private void updateThumbBitmap() {
        if (textureView != null) {
            final ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail this test, so a frame is captured only
            // after resizeVideo has set explicit pixel sizes.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                Bitmap old = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.RGB_565);
                // getBitmap(Bitmap) copies the current frame into the given RGB_565 bitmap, scaled
                // to its size.
                thumbBitmap = textureView.getBitmap(old);
            } else {
                thumbBitmap = null;
            }
        }
    }

    public void requestThumbDraw() {
        thumbPending = true;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public SurfaceTexture getTexture() {
        // Re-read each time because the TextureView may hold a newer texture than the cached
        // field.
        if (textureView.getSurfaceTexture() != surfaceTexture) {
            surfaceTexture = textureView.getSurfaceTexture();
        }
        return surfaceTexture;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public ImageView getVideoThumbView() {
        return videoThumbView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureAvailable : width = " + width + ", height = " + height + ", surface = " + surface);
        surfaceTexture = surface;
        // Drawn before the listener hears of the surface, so the thumbnail fills it until the
        // player renders into it.
        if (thumbPending) {
            drawThumbOnSurface(surfaceTexture);
            thumbPending = false;
        }
        if (listener != null) {
            listener.onSurfaceAvailable(surfaceTexture);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureDestroyed : surface = " + surface);
        surfaceTexture = null;
        if (listener != null) {
            listener.onSurfaceDestroyed();

        }
        // Returning false means the TextureView does not release the SurfaceTexture itself;
        // whoever holds it must release it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureSizeChanged : width = " + width + ", height = " + height + ", surface = " + surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Kept current on every frame so getTexture and later draws see the live texture.
        this.surfaceTexture = surface;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setLifecycleFragment(Fragment fragment) {
        lifecycleOwner = fragment;
    }


    public void resizeVideo(final int width, final int height, final boolean top) {

        // Posted so the layout change runs on the UI thread after any pending work; the cast holds
        // because the TextureView was added with FrameLayout params.
        post(new Runnable() {

            @Override
            public void run() {

                LogUtil.log("BaseVideoView", "resize : width = " + width + ", height = " + height);

                LayoutParams params = (LayoutParams) textureView.getLayoutParams();
                params.width = width;
                params.height = height;
                if (top) {
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    params.gravity = Gravity.CENTER;

                }
                textureView.setLayoutParams(params);
            }
        });
    }

    /**
     * Treats the view as a videoWidth by videoHeight box: content is shrunk to screenWidth by
     * screenHeight, centred in the box, then enlarged uniformly by the larger ratio about the box
     * centre so it covers the box and the overflow is cropped. For 1920x1080 and 1280x1080, scale
     * is 1.5; the corner (0,0) maps to (0,-270) and (1920,1080) maps to (1920,1350), giving
     * 1920x1620 with 270 px cut off top and bottom. All four arguments must be positive, since a
     * zero makes the ratios infinite or NaN.
     */
    public void applyVideoTransform(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        // 请严格按照该顺序计算
        float scale = Math.max(
                (float) videoWidth / screenWidth,
                (float) videoHeight / screenHeight);
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            // The matrix is reused across calls, so it is reset to drop the previous transform
            // before the new steps are composed.
            matrix.reset();
        }
        // 画面移到中间
        matrix.preTranslate((videoWidth - screenWidth) / 2.0f, (videoHeight - screenHeight) / 2.0f);
        // 按比例缩放画面
        matrix.preScale((float) screenWidth / videoWidth, (float) screenHeight / videoHeight);
        // 以中心点统一放大画面
        matrix.postScale(scale, scale, videoWidth / 2.0f, videoHeight / 2.0f);

        textureView.setTransform(matrix);
    }

    private void drawThumbOnSurface(final SurfaceTexture surfaceTexture) {

        if (textureView != null) {
            final ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // Draws only with explicit pixel sizes and a live captured bitmap; otherwise the
            // surface is left untouched.
            if (lp != null && lp.width > 0 && lp.height > 0 && thumbBitmap != null && !thumbBitmap.isRecycled()) {
                RectF dst = new RectF(0.0f, 0.0f, (float) lp.width, (float) lp.height);
                // A Surface wraps the texture so a software canvas can be locked on it; it is
                // released below, while the SurfaceTexture itself stays alive.
                final Surface surface = new Surface(surfaceTexture);
                Canvas canvas = null;
                try {
                    // A failed lock leaves canvas null, and the drawing is then skipped.
                    canvas = surface.lockCanvas(new Rect(0, 0, lp.width, lp.height));
                } catch (Exception e) {

                }

                if (canvas != null) {
                    try {
                        // A null source rect draws the whole bitmap, scaled into dst.
                        canvas.drawBitmap(thumbBitmap, null, dst, null);
                    } catch (Exception e) {

                    }

                    // Unlocking posts the drawn frame to the texture, and it is done even if
                    // drawBitmap threw, so the canvas is never left locked.
                    surface.unlockCanvasAndPost(canvas);
                }

                surface.release();
            }
        }
    }

    public void setVideoThumb(String thumb) {
        // Glide loads the image asynchronously into the thumbnail view, center-cropped to fill it.
        Glide.with(getContext())
                .load(thumb).apply(RequestOptions.centerCropTransform())
                .into(videoThumbView);
    }
}
