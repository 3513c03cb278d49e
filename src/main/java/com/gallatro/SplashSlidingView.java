/*
 * Shows an ad built from two images, where the second is wrapped in a ClipDrawable so that its
 * level reveals more or less of it, while an icon slides sideways in step. setAd loads both
 * images. Once both report ready, tryStartAnimation notifies actionListener, and after two short
 * delays showViews installs the clip and playIntroAnimation runs a two-second preview. After that,
 * onOffsetChanged compares each offset with a base and plays a one-second left or right slide when
 * the change passes RichMediaReporter.offsetThreshold. The animating and firstOffset flags are
 * shared: a slide sets animating, and endListener clears it and makes the next offset the new
 * base.
 */
package com.gallatro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralmeza.common.advertisement.R;
import com.bayescom.sdk.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SplashSlidingView extends BaseRichMediaView {
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView iconImage;

    private TextView hintView;
    private TextView buyNowView;


    /**
     * Screen width in dp, set in initView; each animation multiplies it by density to get pixels.
     */
    private float screenWidth;
    /**
     * Set by each image's Glide success; both flags must be true before the ad counts as loaded.
     */
    private boolean firstLoaded = false;
    private boolean secondLoaded = false;
    /**
     * Created in setClipImage around the second image's drawable and null until showViews runs;
     * every animation writes its level.
     */
    private ClipDrawable clipDrawable;
    private int baseOffset;
    private boolean firstOffset;
    private boolean animating;//是否处于动画播放状态
    private AnimatorListenerAdapter endListener;//动画结束时的监听，用来恢复标志位
    /**
     * Last ACTION_DOWN point on either image, passed to onAdClick by the click listeners.
     */
    private int touchX;
    private int touchY;
    private boolean animationRunning;

    public SplashSlidingView(Activity pActivity) {
        super(pActivity);
    }

    /**
     * Called after each image success; only a call that finds both flags set goes on, and it waits
     * 100 ms before showViews.
     */
    private void tryStartAnimation() {
        if (firstLoaded && secondLoaded) {
            if (actionListener != null) {
                actionListener.onAdLoaded(this);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showViews();
                }
            }, 100);
        }
    }

    /**
     * Derived in initView from half the screen width over 90 in pixels; it is only read for
     * logging in setClipImage.
     */
    private float rateTransitionX;

    /**
     * 开头播放的动画
     */
    public void playIntroAnimation() {
        try {
            // h is half the screen in pixels. The left shift is 0.85h over 750 ms, rightSpeed
            // covers 1.25h per 750 ms, and the closing phase covers 0.4h per 500 ms.
            float halfWidth = screenWidth / 2 * activity.getResources().getDisplayMetrics().density;
            float leftMoveX = halfWidth * 0.85f;//往左滑的距离
            float leftSpeed = leftMoveX / 750;//往左滑的速度
            float rightSpeed = halfWidth * 1.25f / 750;//往右滑的速度
            float waitMoveX = halfWidth * 0.4f;
            float waitTransitionXSpeed = waitMoveX / 500;


            // Fades the hint in over 2000 ms; the same animator's play time also drives the three
            // clip and icon phases below.
            ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i("Animation", "onAnimationUpdate" + animation.getCurrentPlayTime());
                    long progress = animation.getCurrentPlayTime();
                    // 三段：左滑、右滑、回到中间
                    if (progress <= 738) {
                        // Phase one: the level rises from 5000 to about 9182 at 738 ms, revealing
                        // more of the second image, while the icon moves left to about -0.98h.
                        int level = (int) (progress * 5.6666665f + 5000);
                        clipDrawable.setLevel(level);
                        iconImage.setTranslationX(-progress * leftSpeed);
                    } else if (1476 >= progress && progress > 738) {
                        float elapsed = progress - 738;
                        // Phase two: the level falls from 9250 to 3100 at 1476 ms while the icon
                        // moves from -0.85h to about +0.38h.
                        int level = (int) (4250 + 5000 - 8.333333f * elapsed);
                        clipDrawable.setLevel(level);
                        iconImage.setTranslationX(-leftMoveX + elapsed * rightSpeed);
                    } else if (1476 < progress && progress <= 2000) {
                        float elapsed = progress - 1476;
                        // Phase three: the level climbs from 3000 to 5096 at 2000 ms, and the icon
                        // moves from +0.4h to about -0.02h.
                        clipDrawable.setLevel((int) (3000 + 4.0f * elapsed));
                        iconImage.setTranslationX(waitMoveX - elapsed * waitTransitionXSpeed);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.i("Animation", "onAnimationStart");
                    // Snaps back to the resting half reveal and centered icon, whatever the last
                    // frame set.
                    clipDrawable.setLevel(5000);
                    iconImage.setTranslationX(0);
                    onIntroAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    Log.i("Animation", "onAnimationRepeat");
                    animationRunning = true;
                }
            });
            animator.setDuration(2000);
            animator.start();
            // Reported right after start, without waiting for the first frame.
            if (actionListener != null) {
                actionListener.onAnimationStart();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Plays a 1000 ms out-and-back. For 500 ms the level rises 9 per ms from 5000 to 9500 and the
     * icon moves left by up to 0.9h; then both return, ending at level 5000 and translation 0.
     */
    public void playSlideLeftAnimation() {
        try {
            // Only showViews makes the hint visible, so it stays hidden after the first slide.
            hintView.setVisibility(GONE);
            float halfWidth = screenWidth / 2 * activity.getResources().getDisplayMetrics().density;
            float duration = 500;
            float firstLevel2 = 5000;
            float firstLevel3 = 500;

            // (5000 - 500) / 500 = 9 level units per ms.
            float firstFrequency = (firstLevel2 - firstLevel3) / (duration);

            float iconTranslationSpeed = halfWidth / duration * 0.9f;
            // Animating scaleX from 1 to 1 leaves the hint unchanged; the animator acts as a 1000
            // ms clock for the update listener.
            ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "scaleX", 1f, 1f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i("Animation1", "onAnimationUpdate" + animation.getCurrentPlayTime());
                    long progress = animation.getCurrentPlayTime();
                    if (progress <= duration) {
                        int level = (int) (progress * firstFrequency + firstLevel2);
                        clipDrawable.setLevel(level);
                        iconImage.setTranslationX(-progress * iconTranslationSpeed);
                    } else {
                        // At 500 ms this gives 9500 and at 1000 ms 5000, mirroring the first half.
                        int level = (int) (firstLevel2 + (firstLevel2 - firstLevel3) - firstFrequency * (progress - duration));
                        clipDrawable.setLevel(level);

                        // Starts at -0.9h and reaches 0 at 1000 ms.
                        iconImage.setTranslationX(-(duration * iconTranslationSpeed - (progress - duration) * iconTranslationSpeed));
                    }
                }

            });
            // endListener clears animating and sets firstOffset, so the offset after the slide
            // becomes the new base.
            animator.addListener(endListener);

            animator.setDuration((long) (duration * 2));
            animator.start();
            if (actionListener != null) {
                // Reported when the slide starts, not when it ends.
                actionListener.onSlideLeft();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Mirror of playSlideLeftAnimation: the level falls from 5000 to 500 in 500 ms while the icon
     * moves right by up to 0.9h, then both return to 5000 and 0 by 1000 ms.
     */
    public void playSlideRightAnimation() {
        try {
            hintView.setVisibility(GONE);
            float halfWidth = screenWidth / 2 * activity.getResources().getDisplayMetrics().density;
            float duration = 500;
            float firstLevel2 = 5000;
            float firstLevel3 = 500;

            float firstFrequency = (firstLevel2 - firstLevel3) / (duration);

            float iconTranslationSpeed = halfWidth / duration * 0.9f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "scaleX", 1f, 1f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i("Animation1", "onAnimationUpdate" + animation.getCurrentPlayTime());
                    long progress = animation.getCurrentPlayTime();
                    if (progress <= duration) {
                        int level = (int) (firstLevel2 - (progress * firstFrequency));
                        clipDrawable.setLevel(level);
                        iconImage.setTranslationX(progress * iconTranslationSpeed);
                    } else {
                        // Rises 9 per ms from 500 back to 5000 at 1000 ms.
                        int level = (int) (firstLevel3 + (progress - duration) * firstFrequency);
                        clipDrawable.setLevel(level);
                        iconImage.setTranslationX(duration * iconTranslationSpeed - (progress - duration) * iconTranslationSpeed);
                    }
                }
            });
            animator.addListener(endListener);
            animator.setDuration((long) (duration * 2));
            animator.start();
            if (actionListener != null) {
                actionListener.onSlideRight();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void setAd(RichMediaAd pAd) {
        // With fewer than two URLs, or none, both image loads are skipped, so the loaded flags
        // stay false and neither onAdLoaded nor any animation follows; the icon and buy-now text
        // are still set.
        if (pAd.imageUrls != null && pAd.imageUrls.size() >= 2) {
            try {
                // UrlUtils.format is applied to the two image URLs but not to iconUrl.
                RequestBuilder<Drawable> builder = Glide.with(getContext()).load(UrlUtils.format(pAd.imageUrls.get(0)));
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        firstLoaded = true;
                        tryStartAnimation();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                builder.into(firstImage);
            } catch (Exception ex) {
                Log.e("zxf", "glide load", ex);
            }
            try {
                Glide.with(getContext()).load(UrlUtils.format(pAd.imageUrls.get(1))).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        secondLoaded = true;
                        tryStartAnimation();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(secondImage);
            } catch (Exception ex) {
                Log.e("zxf", "glide load", ex);
            }
        }
        try {
            // The icon loads without a listener and is not part of the readiness check.
            Glide.with(getContext()).load(pAd.iconUrl).into(iconImage);
        } catch (Exception ex) {
            Log.e("zxf", "glide load", ex);
        }
        if (!TextUtils.isEmpty(pAd.buyNowText)) {
            buyNowView.setText(pAd.buyNowText);
        }
    }

    public void showViews() {
        try {
            // Shows the hint and icon that initView hid.
            hintView.setVisibility(VISIBLE);
            iconImage.setVisibility(VISIBLE);
            // Wraps whatever drawable secondImage holds at this point; this runs only after both
            // loads have reported ready.
            setClipImage(secondImage.getDrawable());
            // A second 100 ms delay, on the main thread, before the intro starts.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    playIntroAnimation();
                }
            },100);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void setClipImage(Drawable drawable) {
        try {
            // Gravity.RIGHT anchors the revealed strip to the right edge; level 0 hides the
            // drawable and 10000 shows all of it, so 5000 shows the right half.
            clipDrawable = new ClipDrawable(drawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            secondImage.setImageDrawable(clipDrawable);
            clipDrawable.setLevel(5000);
            Log.i("mRateTransitionX", "" + rateTransitionX);
        } catch (Throwable throwable) {
            // On failure, clipDrawable keeps its previous value.
            Log.e("zxf", "changeImage", throwable);
        }
    }

    @Override
    protected void initView() {
        try {
            // Makes the next offset the base; no slide is running yet.
            firstOffset = true;
            animating = false;
            View baseView = LayoutInflater.from(activity).inflate(R.layout.mery_splash_sliding_view, null);
            firstImage = baseView.findViewById(R.id.img1);
            secondImage = baseView.findViewById(R.id.img2);
            iconImage = baseView.findViewById(R.id.iv_icon);
            hintView = baseView.findViewById(R.id.hint);
            buyNowView = baseView.findViewById(R.id.buyNow);

            hintView.setVisibility(GONE);
            iconImage.setVisibility(GONE);

            screenWidth = ScreenSizeUtils.getScreenWidthDp(activity);
            rateTransitionX = screenWidth / 2 / 90 * activity.getResources().getDisplayMetrics().density;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Log.d("SplashSlidingView", options.outWidth + "," + options.outHeight);
            addView(baseView, -1, -2);

            // Shared by both slide animations; resetting firstOffset makes the first offset after
            // a slide the new base.
            endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    firstOffset = true;
                }
            };
            // Both images report the press recorded by their touch listeners, paired with this
            // view's size.
            firstImage.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onAdClick(touchX, touchY, getWidth(), getHeight());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            secondImage.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onAdClick(touchX, touchY, getWidth(), getHeight());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Records where the press began and returns false so the click listener still runs.
            firstImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                    }
                    return false;
                }
            });

            secondImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                    }
                    return false;
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onOffsetChanged(int offset) {
        try {
            // The first call after initView, or after a slide ends, records the base.
            if (firstOffset) {
                //第一次确定初始角度
                baseOffset = offset;
                firstOffset = false;
            }

            // Only the slide animations set animating; offsets that arrive during the intro still
            // pass.
            if (animating) {
                //动画正在播放期间
                return;
            }

            // The signed delta decides the direction. Example: with base 10 and threshold T, an
            // offset above 10+T plays the right slide and one below 10-T plays the left; anything
            // in between does nothing.
            int deltaOffset = offset - baseOffset;
            if (deltaOffset > RichMediaReporter.offsetThreshold) {
                animating = true;
                // Offsets that arrive during the slide are ignored; when it ends, endListener sets
                // firstOffset, so the next offset replaces this base.
                baseOffset = offset;
                playSlideRightAnimation();
                // Makes the buy-now label visible on each slide in either direction.
                buyNowView.setVisibility(VISIBLE);
            } else if (deltaOffset < -RichMediaReporter.offsetThreshold) {
                animating = true;
                baseOffset = offset;
                playSlideLeftAnimation();
                buyNowView.setVisibility(VISIBLE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
