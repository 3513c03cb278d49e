/*
 * Drives one splash ad from request to hand-off. loadAd creates a BayesAdController with this
 * object as its SplashAdInfo, and the controller's callbacks below decide whether a picture, a
 * rich-media view or nothing goes into the container. A shown ad starts a show timer
 * (showEndRunnable) on the shared Handler, which rich-media gestures and video length restart or
 * cancel; when it fires, finish releases the controller and tells the listener. While paused, a
 * finish only sets finishPending, which the screen reads through shouldFinish on return, and
 * timedOut, once set by onTimeout, silences reload, failure and material callbacks.
 */
package com.brirenix.hanju.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bayescom.sdk.AdMaterial;
import com.bayescom.sdk.BayesAdController;
import com.bayescom.sdk.SplashAdInfo;
import com.gallatro.BaseRichMediaView;
import com.gallatro.RichMediaAd;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows the launch (splash) ad in the welcome screen's container and tells the screen
 * when to move on: at once when no ad comes, after the ad's show time when one is shown, or on
 * return when that time ended while the user was away (an ad click). The screen's own watchdog covers a stalled load.
 */
public class SplashAdManager implements SplashAdInfo {

    /** 倍业开屏 */
    public static final int AD_TYPE_BAYES = 4;
    /** 倍业富媒体开屏，高度自适应 */
    public static final int AD_TYPE_BAYES_RICH = 7;

    /** 广告展示时长 */
    private static final long SHOW_MILLIS = 5000L;

    /**
     * Handed to the SDK through getAdspotId, getMediaId and getMediaKey; unlike the banner and
     * stream agents, the splash does not take these from a carp placement.
     */
    private static final String BAYES_ADSPOT_ID = "YOUR_BAYES_SPLASH_ADSPOT_ID";
    private static final String BAYES_MEDIA_ID = "YOUR_BAYES_MEDIA_ID";
    private static final String BAYES_MEDIA_KEY = "YOUR_BAYES_MEDIA_KEY";

    public interface SplashAdListener {
        /** The kind of ad about to show; the screen lays the container out for it. */
        void onAdType(int adType);

        /** Move on; may be called off the main thread. */
        void onFinish();

        /** Move on after a short pause. */
        void onFinishDelayed();

        /** Move on now, on the main thread. */
        void onFinishNow();

        /** The load is still going: give it a full timeout again. */
        void onResetTimeout();

        /** The ad is on screen (or, with false, came without a picture to show). */
        void onAdLoaded(boolean success);
    }

    /**
     * Runs the show timer; every post and removal of showEndRunnable goes through this one
     * handler, so removeCallbacks cancels any earlier post.
     */
    private final Handler handler;
    private SplashAdListener listener;
    /**
     * Weak so a late SDK callback neither keeps the welcome screen alive nor touches a destroyed
     * one; container() and activity() then return null and onMaterialLoaded does nothing.
     */
    private WeakReference<ViewGroup> containerRef;
    private WeakReference<Object> activityRef;
    /**
     * Non-null from loadAd until release; reload, show reports and click reports are skipped while
     * it is null.
     */
    private BayesAdController controller;
    private BaseRichMediaView richMediaView;
    /**
     * Set by the SDK through setVideoMode; a video splash is not shown, only answered with
     * onAdLoaded(false) and a finish.
     */
    private boolean videoMode;
    /**
     * True between onPause and onResume; a finish in this window is held in finishPending instead
     * of reaching the listener.
     */
    private boolean paused;
    private boolean timedOut;
    private boolean finishPending;
    /**
     * Where the last ACTION_DOWN hit the picture ad, passed on with the click report; they stay
     * -999 if no down event was recorded.
     */
    private int touchX = -999, touchY = -999;

    /**
     * Posted by restartShowTime and onVideoPrepared; when it runs, the ad's show time is over.
     */
    private final Runnable showEndRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public SplashAdManager(Handler handler) {
        this.handler = handler;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The references are stored before the check so later callbacks can read them; a host that is
     * not an Activity, or a container already gone, ends the splash at once with no request.
     */
    public void loadAd(WeakReference<ViewGroup> container, WeakReference<Object> activity) {
        containerRef = container;
        activityRef = activity;
        Object host = activity.get();
        if (!(host instanceof Activity) || container.get() == null) {
            finish();
            return;
        }
        controller = new BayesAdController((Activity) host, this);
        controller.loadAd();
    }

    /** The screen's watchdog fired: whatever still loads is dropped. */
    public void onTimeout() {
        // Set once and never cleared; the listener is not called here, since the screen's own
        // watchdog already moves on.
        timedOut = true;
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_kp_timeout");
        release();
    }

    public void onPause() {
        paused = true;
        if (richMediaView != null) {
            richMediaView.onPause();
        }
    }

    public void onResume() {
        paused = false;
        if (richMediaView != null) {
            richMediaView.onResume();
        }
    }

    /** True when the splash ended while the screen was away. */
    public boolean shouldFinish() {
        return finishPending;
    }

    /**
     * Cancels the timer first so it cannot fire after this finish, frees the controller, then
     * either calls onFinish or, while paused, only records finishPending.
     */
    private void finish() {
        handler.removeCallbacks(showEndRunnable);
        release();
        if (paused) {
            finishPending = true;
            return;
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * A second call does nothing, because the controller is nulled after destroy.
     */
    private void release() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    private ViewGroup container() {
        return containerRef != null ? containerRef.get() : null;
    }

    private Activity activity() {
        Object host = activityRef != null ? activityRef.get() : null;
        return host instanceof Activity ? (Activity) host : null;
    }

    @Override
    public String getAdspotId() {
        return BAYES_ADSPOT_ID;
    }

    @Override
    public String getAppVer() {
        return AppContextHolder.getInstance().getPackageInfo().versionName;
    }

    @Override
    public String getMediaId() {
        return BAYES_MEDIA_ID;
    }

    @Override
    public String getMediaKey() {
        return BAYES_MEDIA_KEY;
    }

    @Override
    public String getSeriesSid() {
        return null;
    }

    @Override
    public void setVideoMode() {
        videoMode = true;
    }

    @Override
    public void onShow() {
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_kp_show");
    }

    @Override
    public void reload() {
        // The screen's watchdog is reset so the new attempt gets a full timeout; after a timeout
        // or release the SDK's retry is refused.
        if (timedOut || controller == null) {
            return;
        }
        if (listener != null) {
            listener.onResetTimeout();
        }
        controller.loadAd();
    }

    @Override
    public void onLoadFailed(String exception) {
        // After a timeout the failure is neither tracked nor allowed to finish again.
        if (timedOut) {
            return;
        }
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_kp_fail", exception);
        finish();
    }

    @Override
    public void onMaterialLoaded(Map<Integer, String> adCodes, List<Bitmap> bitmapList, List<String> gifs,
                                 List<AdMaterial> videos, RichMediaAd richMediaAd, boolean isCached, boolean shortTimeOut) {
        ViewGroup container = container();
        Activity activity = activity();
        // Material that arrives after the timeout or after the screen is gone is dropped without a
        // finish.
        if (timedOut || container == null || activity == null) {
            return;
        }
        // Rich media wins over pictures when both come.
        if (richMediaAd != null) {
            showRichMedia(activity, container, richMediaAd);
            return;
        }
        // Only the first bitmap is used; an empty or null list counts as no picture.
        Bitmap bitmap = bitmapList != null && !bitmapList.isEmpty() ? bitmapList.get(0) : null;
        // 视频和动图开屏不展示，只展示图片
        if (videoMode || bitmap == null) {
            if (listener != null) {
                listener.onAdLoaded(false);
            }
            finish();
            return;
        }
        // The screen lays the container out for the ad's type before the ad goes in.
        if (listener != null) {
            listener.onAdType(AD_TYPE_BAYES);
        }
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // and reads the position just recorded.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAd(v, touchX, touchY);
            }
        });
        // Full size both ways, whereas rich media keeps its own height (WRAP_CONTENT).
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (controller != null) {
            // The show is reported before onShown starts the 5000 ms timer.
            controller.reportImageShow(imageView);
        }
        onShown();
    }

    /**
     * The show timer starts only when the view reports its content ready (onAdLoaded or
     * onImageReady), not when the view is added.
     */
    private void showRichMedia(Activity activity, ViewGroup container, RichMediaAd richMediaAd) {
        final BaseRichMediaView view = richMediaAd.createView(activity);
        // A view the ad cannot build ends the splash without onAdLoaded(false).
        if (view == null) {
            finish();
            return;
        }
        if (listener != null) {
            listener.onAdType(AD_TYPE_BAYES_RICH);
        }
        view.setActionListener(new BaseRichMediaView.ActionListener() {
            @Override
            public void onAdLoaded(View shown) {
                if (controller != null) {
                    controller.reportImageShow(shown);
                }
                onShown();
            }

            @Override
            public void onAdClick(int x, int y, int width, int height) {
                onClickAd(view, x, y);
            }

            @Override
            public void onAnimationStart() {
                // The user is playing with the ad: it gets its full show time from here.
                restartShowTime();
            }

            @Override
            public void onSlideLeft() {
                restartShowTime();
            }

            @Override
            public void onSlideRight() {
                restartShowTime();
            }

            @Override
            public void onGalleryScrollStart() {
                // While the gallery scrolls the timer is cancelled; onGalleryScrollEnd then grants
                // a fresh 5000 ms.
                handler.removeCallbacks(showEndRunnable);
            }

            @Override
            public void onGalleryScrollEnd() {
                restartShowTime();
            }
        });
        view.setVideoListener(new BaseRichMediaView.VideoListener() {
            @Override
            public void onImageReady(View shown) {
                if (controller != null) {
                    controller.reportImageShow(shown);
                }
                onShown();
            }

            @Override
            public void onVideoShown() {
                // Cancelled without a new post: until onVideoPrepared posts the video's length,
                // this manager's timer will not end the splash.
                handler.removeCallbacks(showEndRunnable);
            }

            @Override
            public void onVideoPrepared(VideoView videoView, int duration) {
                handler.removeCallbacks(showEndRunnable);
                // duration is taken as seconds: 15 gives a 15000 ms timer, replacing the 5000 ms
                // one.
                handler.postDelayed(showEndRunnable, duration * 1000L);
            }

            @Override
            public void onAdClick(int x, int y, int width, int height) {
                onClickAd(view, x, y);
            }
        });
        // Kept so onPause and onResume pass the page's lifecycle on to it.
        richMediaView = view;
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listeners are set before setAd so any callback it triggers reaches this manager.
        view.setAd(richMediaAd);
    }

    /**
     * Common path for picture and rich media: the screen learns the ad is visible, then the ad
     * gets SHOW_MILLIS before finish.
     */
    private void onShown() {
        if (listener != null) {
            listener.onAdLoaded(true);
        }
        restartShowTime();
    }

    /**
     * Remove then post, so at most one end is pending; a slide 3 s into the show makes the splash
     * end 5 s after the slide, at 8 s.
     */
    private void restartShowTime() {
        handler.removeCallbacks(showEndRunnable);
        handler.postDelayed(showEndRunnable, SHOW_MILLIS);
    }

    private void onClickAd(View view, int x, int y) {
        // After release, by finish or timeout, clicks are ignored.
        if (controller == null) {
            return;
        }
        // The show time keeps running; if it ends while the landing page is open, the splash ends on
        // return (shouldFinish).
        controller.reportClick(view.getContext(), x, y, view.getWidth(), view.getHeight());
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_kp_click");
    }
}
