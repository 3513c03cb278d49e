/*
 * Drives BayesInterstitial and BridgeBannerWebView inside a Robolectric activity and checks the
 * AdListener callbacks they produce. A recorder listener turns each callback into a string, so
 * each test compares the exact ordered sequence of calls. The interstitial tests bind listeners
 * first. requested then discards the no-fill result and hands in video or image material directly,
 * while the main looper clock is moved forward to let timed steps run. The banner test calls the
 * web view's client the way a clicked link would and inspects the intent the activity recorded.
 */
package com.ralmeza.common.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralmeza.common.advertisement.bridge.BridgeBrowserActivity;
import com.ralmeza.common.advertisement.interstitial.BayesInterstitial;
import com.ralmeza.common.advertisement.listener.AdListener;
import com.ralmeza.common.advertisement.view.BridgeBannerWebView;
import com.ralmeza.common.base.app.AppContextHolder;
import com.bayescom.sdk.AdMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

/**
 * An interstitial that gets no ad reports the failure and shows nothing; a link in a bridge
 * banner opens its landing page in the bridge browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        // AppContextHolder is given the application before any ad code in the tests runs.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume. This gives the views a live
        // context, and its shadow records any activities started from it.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialWithoutFillReportsFailure() {
        List<String> calls = new ArrayList<>();
        FrameLayout container = new FrameLayout(mActivity);
        AdInfo adInfo = new AdInfo();
        adInfo.adspotId = "spot";
        BayesInterstitial interstitial = new BayesInterstitial(new WeakReference<>(mActivity), recorder(calls),
                container, adInfo, "key", 600, false, false, null);

        interstitial.bindListeners();
        // Idling the main looper lets any callback queued during binding reach the recorder before
        // the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback is expected: a failure for ad type 4, with no shown, closed or
        // duration calls.
        assertEquals(List.of("failed 4"), calls);
        // The container's first child, the ad view, is expected to be hidden rather than removed.
        assertEquals(android.view.View.GONE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void videoAdPausedInItsLastSecondClosesOnResume() {
        List<String> calls = new ArrayList<>();
        FrameLayout container = new FrameLayout(mActivity);
        BayesInterstitial interstitial = requested(calls, container);
        // Video mode is set before the material arrives, so the loaded material is handled as a
        // video.
        interstitial.setVideoMode();
        // The second argument of AdMaterial is what onDurationReady later reports as 2.
        interstitial.onMaterialLoaded(null, null, null, List.of(new AdMaterial("https://ad.example/v.mp4", 2)),
                null, false, false);
        // The VideoView is reached through the container's first child, then that child's first
        // child, then its first child.
        VideoView videoView = (VideoView) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Robolectric's VideoView plays nothing, so the test fires the stored OnPreparedListener
        // itself, as if playback had become ready.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Moves the main looper clock forward one second, which leaves one second of the
        // two-second duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        interstitial.pause();
        interstitial.resume();
        // After resume, the duration is reported again, and within the two idled seconds the ad
        // closes without a second shown call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("duration 2", "shown 4", "duration 2", "closed 4"), calls);
    }

    @Test
    public void imageAdIsShownOnceAcrossPauseAndResume() {
        List<String> calls = new ArrayList<>();
        FrameLayout container = new FrameLayout(mActivity);
        BayesInterstitial interstitial = requested(calls, container);
        // A single 40x30 bitmap is passed in the image slot, with no video material.
        interstitial.onMaterialLoaded(null, List.of(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)), null, null,
                null, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        interstitial.pause();
        interstitial.resume();
        // idle() runs only tasks that are already due, so the close recorded here happens without
        // moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();

        // An image reports a duration of 0, is shown only once across the pause and resume, and
        // then closes.
        assertEquals(List.of("duration 0", "shown 4", "closed 4"), calls);
    }

    @Test
    public void bannerLinkOpensTheLandingPage() {
        List<String> calls = new ArrayList<>();
        BridgeBannerWebView webView = new BridgeBannerWebView(mActivity);
        webView.setCallback(new BridgeBannerWebView.BridgeCallback() {
            @Override
            public void onLinkClicked() {
                calls.add("clicked");
            }

            @Override
            public void onPageLoaded() {
            }
        });

        // Calling the WebViewClient directly plays the part of the user following a link in the
        // banner.
        boolean handled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://ad.example/landing");

        // Returning true means the web view does not load the URL itself, because the page is
        // opened elsewhere.
        assertTrue(handled);
        assertEquals(List.of("clicked"), calls);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // The intent is recorded on mActivity's shadow because the web view was built with that
        // activity as its context.
        assertEquals(BridgeBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ad.example/landing", started.getStringExtra("url"));
    }

    /**
     * A full-screen interstitial with its view built; the stand-in SDK's no-fill answer is left out
     * of calls, and the test hands in the material as the SDK would.
     */
    private BayesInterstitial requested(List<String> calls, FrameLayout container) {
        BayesInterstitial interstitial = new BayesInterstitial(new WeakReference<>(mActivity), recorder(calls),
                container, new AdInfo(), "key", 600, true, false, null);
        interstitial.bindListeners();
        // Idling before the clear means any callback queued during binding has already been
        // recorded, so it is removed along with the rest instead of appearing later.
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
        return interstitial;
    }

    /**
     * Records each callback as its name and argument. Because tests compare the full list, an
     * unexpected exposed or clicked call would also fail them.
     */
    private static AdListener recorder(List<String> calls) {
        return new AdListener() {
            @Override
            public void onAdShown(int adType) {
                calls.add("shown " + adType);
            }

            @Override
            public void onAdExposed(int adType) {
                calls.add("exposed " + adType);
            }

            @Override
            public void onAdClicked(int adType) {
                calls.add("clicked " + adType);
            }

            @Override
            public void onAdClosed(int adType) {
                calls.add("closed " + adType);
            }

            @Override
            public void onAdFailed(int adType) {
                calls.add("failed " + adType);
            }

            @Override
            public void onDurationReady(int duration) {
                calls.add("duration " + duration);
            }
        };
    }
}
