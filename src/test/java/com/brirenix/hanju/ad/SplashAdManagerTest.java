/*
 * Robolectric tests of SplashAdManager, driven on the main looper. When no ad fills the request,
 * it calls onFinish alone and adds nothing to its container. A splash paused before its result
 * calls no listener method and asks to finish on resume. A tap on a swipe-video ad's image leaves
 * the image visible. Each test records the listener calls by name in mCalls and compares the list.
 */
package com.brirenix.hanju.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallatro.RichMediaAd;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The launch splash asks for an ad, and when none comes the welcome screen is told to move
 * on; nothing is shown in its container.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    /**
     * Each listener call appends one label in call order, so an assertion on the whole list also
     * proves that no other callback fired.
     */
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // AppContextHolder is given Robolectric's application before any test builds the manager.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noFillGivesWayToTheNextScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A handler on the main looper keeps the manager's posted work queued until the test idles
        // that looper.
        SplashAdManager manager = new SplashAdManager(new Handler(Looper.getMainLooper()));
        manager.setListener(recorder());

        manager.loadAd(new WeakReference<ViewGroup>(container), new WeakReference<Object>(activity));
        // Runs everything the load queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Only onFinish may have been called: not onFinishNow, onFinishDelayed, onAdLoaded or
        // onAdType.
        assertEquals(List.of("finish"), mCalls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aSplashLeftWhilePausedEndsOnReturn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdManager manager = new SplashAdManager(new Handler(Looper.getMainLooper()));
        manager.setListener(recorder());

        manager.loadAd(new WeakReference<ViewGroup>(new FrameLayout(activity)), new WeakReference<Object>(activity));
        // Paused before the queued work runs, so the idle that follows must produce no listener
        // call at all.
        manager.onPause();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), mCalls);
        manager.onResume();
        // The finish is left for the resume instead, where shouldFinish reports it.
        assertEquals(true, manager.shouldFinish());
    }

    @Test
    public void aTapOnTheSwipeVideoAdStaysOnItsImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        SplashAdManager manager = new SplashAdManager(new Handler(Looper.getMainLooper()));
        manager.setListener(recorder());
        manager.loadAd(new WeakReference<ViewGroup>(container), new WeakReference<Object>(activity));
        RichMediaAd ad = new RichMediaAd();
        ad.type = RichMediaAd.TYPE_SWIPE_VIDEO;
        ad.imageUrl = "https://example.com/ad.png";
        ad.videoUrl = "https://example.com/ad.mp4";
        // Hands the manager the material as loaded, with null for the other arguments; this puts
        // its views into the container, where the image is found next.
        manager.onMaterialLoaded(null, null, null, null, ad, false, false);

        // A tap (no move) is a click on the ad, not a left swipe to its video.
        View image = container.findViewById(com.ralmeza.common.advertisement.R.id.image);
        // Down and up at the same point 50 ms apart have no movement, so the touch is a tap rather
        // than a swipe.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 200, 0));
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    /**
     * onAdType and onAdLoaded put their argument in the label, for example "loaded false".
     */
    private SplashAdManager.SplashAdListener recorder() {
        return new SplashAdManager.SplashAdListener() {
            @Override
            public void onAdType(int adType) {
                mCalls.add("adType " + adType);
            }

            @Override
            public void onFinish() {
                mCalls.add("finish");
            }

            @Override
            public void onFinishDelayed() {
                mCalls.add("finishDelayed");
            }

            @Override
            public void onFinishNow() {
                mCalls.add("finishNow");
            }

            @Override
            public void onResetTimeout() {
                mCalls.add("resetTimeout");
            }

            @Override
            public void onAdLoaded(boolean success) {
                mCalls.add("loaded " + success);
            }
        };
    }
}
