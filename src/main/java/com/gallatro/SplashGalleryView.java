/*
 * Shows an ad as a row of images added to a HorizontalView, together with a background, an icon, a
 * hint and a buy-now label. The row scrolls once when a reported offset moves far enough from the
 * first offset received. initView inflates the layout and wires listeners; setAd then fills the
 * row through loadImages and shows the overlay; onOffsetChanged later drives the one-time scroll
 * through scrollToLastImage. The hint and lottie group start hidden, showOverlay shows them, and
 * any gallery scroll or the offset trigger hides them again. When actionListener is set, it
 * receives image and buy-now clicks, load completion and scroll events.
 */
package com.gallatro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralmeza.common.advertisement.R;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.bayescom.sdk.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SplashGalleryView extends BaseRichMediaView {

    private HorizontalView horizontalView;//多图展示
    private ImageView baseImage;
    private ImageView iconView;
    private TextView hintView;
    private ImageView backgroundView;

    private TextView buyNowView;


    /**
     * Last ACTION_DOWN position inside whichever gallery image was touched; that image's click
     * listener passes it to onAdClick.
     */
    private int touchX;
    private int touchY;
    /**
     * Copy of the ad's URL list; its size is both the success target for loadedCount and the
     * source of the index scrolled to.
     */
    private List<String> imageUrls;
    /**
     * Counts images Glide reported ready; failures are not counted, so onAdLoaded fires only when
     * every image has succeeded.
     */
    private int loadedCount = 0;
    /**
     * One-shot flag: once the offset trigger fires, later offsets are ignored.
     */
    private boolean scrolled = false;
    public SplashGalleryView(Activity pActivity) {
        super(pActivity);
    }

    @Override
    public void setAd(RichMediaAd pAd) {
        // Images start loading here, but showOverlay runs right away without waiting for them; the
        // label keeps its layout text when buyNowText is empty.
        loadImages(pAd);
        if (!TextUtils.isEmpty(pAd.buyNowText)) {
            buyNowView.setText(pAd.buyNowText);
        }
        showOverlay();
    }

    private void scrollToLastImage() {
        try {
            // Targets the last image, or index 0 when the list is missing or empty.
            int pos = 0;
            if (imageUrls != null && imageUrls.size() > 0) {
                pos = imageUrls.size() - 1;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            View childAt = horizontalView.getChildAt(pos);
            int itemWidth = childAt.getWidth();
            // Width is 0 before layout; returning here also avoids dividing by zero on the next
            // step.
            if (itemWidth == 0) {
                return;
            }
            // Integer division gives how many whole items fit on screen. Example: screen 1080 and
            // item 400 give 2; with the last item's left at 1200, the target is 1200 - 2*400/2 +
            // 400/2 = 1000.
            int itemOnScreen = screenWidth / itemWidth;
            int left = childAt.getLeft();
            horizontalView.setIndex(pos);
            horizontalView.smoothScrollToWithDuration(left - itemOnScreen * itemWidth / 2 + itemWidth / 2, 0, 2000);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void showOverlay() {
        try {
            // Reverses the GONE set in initView; the scroll listener and the offset trigger hide
            // both views again.
            hintView.setVisibility(VISIBLE);
            lottieGroupView.setVisibility(VISIBLE);
            onOverlayShown();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void loadImages(RichMediaAd pAd) {
        try {
            imageUrls = new ArrayList<>();
            imageUrls.addAll(pAd.imageUrls);
            int length = imageUrls.size();
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; adjustViewBounds lets
                // the height follow the drawable.
                horizontalView.addView(imageView, -1, -2);
                try {
                    RequestBuilder<Drawable> builder = Glide.with(activity).load(UrlUtils.format(imageUrls.get(i)));
                    builder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Compared with the list size, so with three URLs onAdLoaded fires on
                            // the third success; returning false lets Glide still put the drawable
                            // into the view.
                            loadedCount++;
                            if (loadedCount == imageUrls.size()) {
                                if (actionListener != null) {
                                    actionListener.onAdLoaded(horizontalView);
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }


                    }).into(imageView);
                } catch (Exception ex) {
                    // A failed request is logged and the loop still wires click and touch
                    // listeners for this image.
                    Log.e("zxf", "glide load", ex);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (actionListener != null) {
                            // Reports the press point recorded by the touch listener, paired with
                            // this whole view's size rather than the image's.
                            actionListener.onAdClick(touchX, touchY, getWidth(), getHeight());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                imageView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = (int) event.getX();
                            touchY = (int) event.getY();
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires.
                        return false;
                    }
                });
            }
            try {
                // Background and icon load without listeners, so they never affect loadedCount or
                // onAdLoaded.
                Glide.with(activity).load(pAd.backgroundUrl).into(backgroundView);
                Glide.with(activity).load(pAd.iconUrl).into(this.iconView);
            } catch (Exception ex) {
                Log.e("zxf", "glide load", ex);
            }
        } catch (Throwable throwable) {
            // Reached, for example, when pAd.imageUrls is null, since addAll throws; no images are
            // added then.
            throwable.printStackTrace();
        }
    }

    @RequiresApi(api = 23)
    @Override
    protected void initView() {
        try {
            // Resets offset tracking so the first onOffsetChanged call records a fresh base.
            offsetCount = 0;
            firstOffset = true;
            View baseView = LayoutInflater.from(activity).inflate(R.layout.mery_splash_gallery_view, null);
            horizontalView = baseView.findViewById(R.id.horizontalScrollView);
            baseImage = baseView.findViewById(R.id.mery_base_img);
            iconView = baseView.findViewById(R.id.icon);
            hintView = baseView.findViewById(R.id.hint);
            backgroundView = baseView.findViewById(R.id.background);
            buyNowView = baseView.findViewById(R.id.buyNow);
            lottieGroupView = baseView.findViewById(R.id.lottie_group);
            lottieGroupView.setVisibility(GONE);
            hintView.setVisibility(GONE);
            baseImage.setVisibility(GONE);
            addView(baseView, -1, -2);
            horizontalView.setScrollListener(new HorizontalView.OnScrollListener() {
                @Override
                public void onScroll(int pos) {
                    // Any gallery scroll hides the overlay that showOverlay made visible.
                    lottieGroupView.setVisibility(GONE);
                    hintView.setVisibility(GONE);
                }

                @Override
                public void onScrollEnd() {
                    if (actionListener != null) {
                        actionListener.onGalleryScrollEnd();
                    }
                }

                @Override
                public void onScrollStart() {
                    if (actionListener != null) {
                        actionListener.onGalleryScrollStart();
                    }
                }
            });
            buyNowView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (actionListener != null) {
                        // Reports a synthetic press at the screen's horizontal center, with y
                        // equal to this view's height minus the label's height.
                        actionListener.onAdClick(ScreenUtils2.getScreenCenterX(), getHeight() - buyNowView.getHeight(), getWidth(), getHeight());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 第一次呼叫，记录偏移角
     */
    private boolean firstOffset;

    /**
     * 记录滑动次数
     */
    private int offsetCount;

    /**
     * 初始角度
     */
    private int baseOffset;


    @Override
    protected void onOffsetChanged(int offset) {

        try {
            // The first offset received becomes the base that all later deltas are measured from.
            if (firstOffset) {
                baseOffset = offset;
                firstOffset = false;
            }
            if (scrolled) {
                return;
            }
            // The delta is absolute, so either direction triggers. Example: with base 20 and
            // threshold T, any offset above 20+T or below 20-T fires.
            int deltaOffset = Math.abs(offset - baseOffset);
            Log.i("offsetAngel", "" +deltaOffset);
            if (deltaOffset > RichMediaReporter.offsetThreshold) {
                offsetCount = 0;
                lottieGroupView.setVisibility(GONE);
                hintView.setVisibility(GONE);
                // Set before scrolling so this block runs at most once.
                scrolled = true;
                scrollToLastImage();
                if (actionListener != null) {
                    actionListener.onAnimationStart();
                }
            }
            if (!scrolled) {
                // Counts calls that stayed within the threshold; the trigger resets it to 0 and
                // stops further counting.
                offsetCount++;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
