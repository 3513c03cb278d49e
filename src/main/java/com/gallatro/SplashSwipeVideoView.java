/*
 * Shows an ad image with a looping swipe hint, and swaps to the ad's video after a left swipe. A
 * tap on the image, a tap on the video or a press of the button reports a click to the listener.
 * setAd loads the image with Glide, sets the button text and arms the hint and the touch handling.
 * It relies on initViews having already filled the view fields. The image and video touch
 * listeners share downX and downY, which hold the press point reported with each click.
 */
package com.gallatro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.ralmeza.common.advertisement.R;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.bayescom.sdk.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SplashSwipeVideoView extends BaseRichMediaView {
    private VideoView videoView;
    private ImageView imageView;
    private FrameLayout lottieGroup;
    private Button buyNowButton;
    /**
     * Last press position, written by both touch listeners and passed to onAdClick as the click
     * point.
     */
    private float downX;
    private float downY;
    /**
     * Last horizontal touch position on the image, compared with downX on release to tell a swipe
     * from a tap.
     */
    private float moveX;
    private float moveY;
    private ImageView pointView;
    private ImageView arrowView;

    public SplashSwipeVideoView(Activity activity) {
        super(activity);
    }

    /**
     * Each animator runs from the view's current offset or rotation back to zero, so the hint
     * moves only if the layout gives the arrow and hand a non-zero starting value. A failure is
     * caught and printed so it cannot break setAd.
     */
    private void startArrowAnimation() {
        try {
            lottieGroup.setVisibility(VISIBLE);

            AnimatorSet pointerAnimatorSet = new AnimatorSet();
            //设置箭头的动画事件
            ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, TRANSLATION_X, arrowView.getTranslationX(), 0);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            //动画：旋转手掌
            ObjectAnimator pointerRotate = ObjectAnimator.ofFloat(pointView, ROTATION, pointView.getRotation(), 0);
            pointerRotate.setRepeatCount(ObjectAnimator.INFINITE);
            pointerRotate.setRepeatMode(ObjectAnimator.RESTART);

            pointerAnimatorSet.playTogether(anim, pointerRotate);
            // The set's duration applies to each child, so both loops last 1000 ms per cycle and
            // repeat independently forever.
            pointerAnimatorSet.setDuration(1000);
            pointerAnimatorSet.setInterpolator(new LinearInterpolator());
            pointerAnimatorSet.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The listener hears onVideoShown before the views switch. The image is made INVISIBLE rather
     * than GONE, so it still takes up layout space while the video plays.
     */
    private void showVideoAfterSwipe() {
        try {
            if (listener != null) {
                listener.onVideoShown();
            }
            lottieGroup.setVisibility(GONE);
            imageView.setVisibility(INVISIBLE);
            videoView.setVisibility(VISIBLE);
            startVideo();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setAd(final RichMediaAd ad) {
        // The ad is stored first because startVideo reads videoUrl from this field later, after a
        // swipe.
        this.ad = ad;
        //load Image
        try {
            RequestBuilder<Drawable> load = Glide
                    .with(getContext())
                    .load(UrlUtils.format(ad.imageUrl));
            // Both callbacks return false, so Glide still puts the drawable into imageView itself.
            // onImageReady fires only on success, and a failed load reports nothing.
            load.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onImageReady(SplashSwipeVideoView.this);
                    }
                    return false;
                }
            });
            load.into(imageView);
        } catch (Exception e) {
            Log.e("", "glide load", e);
        }

        // A null or empty text keeps the button's layout text.
        if (!TextUtils.isEmpty(ad.buttonText)) {
            buyNowButton.setText(ad.buttonText);
        }
        // Each call to setAd registers the touch listener again and starts another animator set.
        initTouchListener();
    }

    private void startVideo() {
        // With no ad or no video URL, nothing plays and the video view stays blank.
        if (ad != null && !TextUtils.isEmpty(ad.videoUrl)) {
            videoView.setVideoPath(ad.videoUrl);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // The size check guards the division below. For example, screen width 1080
                        // and video 1920x1080 give height 1080*1080/1920 = 607, because integer
                        // division drops .5. The duration in ms is rounded to seconds, so 15499
                        // gives 15.
                        if (mp.getVideoHeight() > 0 && mp.getVideoWidth() > 0) {
                            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                            layoutParams.width = ScreenUtils2.getScreenWidth();
                            layoutParams.height = layoutParams.width * mp.getVideoHeight() / mp.getVideoWidth();
                            videoView.setLayoutParams(layoutParams);

                            if (listener != null) {
                                listener.onVideoPrepared(videoView, Math.round(mp.getDuration() / 1000.f));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("", "mp getVideoWidth exception", e);
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false lets VideoView go on to its completion handling after
                    // playback is stopped.
                    videoView.stopPlayback();
                    return false;
                }
            });

            // Called before preparation finishes. VideoView begins playback once the player is
            // prepared.
            videoView.start();
        }
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
    }

    public void initTouchListener() {
        try {
            startArrowAnimation();

            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            // Resetting moveX makes a tap with no movement give zero distance, so
                            // a stale value from an earlier gesture cannot turn it into a swipe.
                            moveX = downX;
                            break;
                        case MotionEvent.ACTION_UP:
                            // a left swipe of more than 25px switches to the video
                            if (moveX - downX < -25) {
                                // For example, press at x=300 and last move at x=250 gives -50,
                                // which selects the video. Vertical movement is recorded in moveY
                                // but plays no part in the choice.
                                showVideoAfterSwipe();
                            } else {
                                if (listener != null) {
                                    listener.onAdClick((int) downX, (int) downY, getWidth(), getHeight());
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveX = event.getX();
                            moveY = event.getY();
                            break;
                        default:
                            break;
                    }
                    // Consuming every event keeps MOVE and UP arriving at the image, which the
                    // swipe check needs.
                    return true;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause is called only while playing, so a video that never started is left untouched.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void initViews() {
        try {
            // Inflated with no parent, then added with full width and content height.
            View view = LayoutInflater.from(activity).inflate(R.layout.mery_splash_swipe_view, null);
            videoView = view.findViewById(R.id.viedoView);
            imageView = view.findViewById(R.id.image);
            lottieGroup = view.findViewById(R.id.lottie_group);
            buyNowButton = view.findViewById(R.id.buyNow);
            pointView = view.findViewById(R.id.mery_point_iv);
            arrowView = view.findViewById(R.id.mery_arrow_iv);
            // Starts with only the image showing. The hint appears in startArrowAnimation and the
            // video in showVideoAfterSwipe.
            lottieGroup.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            videoView.setFocusableInTouchMode(false);
            // Only records the press point and returns false, so the event still reaches the click
            // listener below, which reports these coordinates.
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                    }
                    return false;
                }
            });
            videoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick((int) downX, (int) downY, getWidth(), getHeight());
                    }
                }
            });

            buyNowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports a synthetic point: the horizontal screen center and the view
                        // height minus the button height. For example, a 1080-wide screen, a 1600
                        // view and a 120 button give (540, 1480).
                        listener.onAdClick(ScreenUtils2.getScreenWidth() / 2, getHeight() - buyNowButton.getHeight(), getWidth(), getHeight());
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
