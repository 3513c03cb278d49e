package com.gallatro;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Base of the rich-media splash views: holds the ad and the listeners, builds the view from the
 * constructor and, once the gesture hint is up, feeds the phone's tilt to onOffsetChanged.
 */
public abstract class BaseRichMediaView extends FrameLayout {

    /** Callbacks of the image views (gallery, sliding). */
    public interface ActionListener {
        /** All images are loaded and the view can be shown. */
        void onAdLoaded(View view);

        void onAdClick(int x, int y, int width, int height);

        void onAnimationStart();

        void onSlideLeft();

        void onSlideRight();

        void onGalleryScrollStart();

        void onGalleryScrollEnd();
    }

    /** Callbacks of the swipe-to-video view. */
    public interface VideoListener {
        void onImageReady(View view);

        void onVideoShown();

        /** @param duration the video's length in seconds */
        void onVideoPrepared(VideoView videoView, int duration);

        void onAdClick(int x, int y, int width, int height);
    }

    protected final Activity activity;
    protected RichMediaAd ad;
    protected ActionListener actionListener;
    protected VideoListener listener;
    protected FrameLayout lottieGroupView;
    private final RichMediaReporter reporter;
    /**
     * Never cleared here, so once tilt has started it comes back with visibility and onResume.
     */
    private boolean tiltActive;

    public BaseRichMediaView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Created before initView and initViews, so a build hook that starts tilt already finds
        // the reporter.
        reporter = new RichMediaReporter(activity, new RichMediaReporter.OffsetCallback() {
            @Override
            public void onOffset(int offset) {
                onOffsetChanged(offset);
            }
        });
        // These run inside the base constructor, before a subclass's field initialisers, so
        // overrides cannot yet rely on their own fields.
        initView();
        initViews();
    }

    public abstract void setAd(RichMediaAd ad);

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /** Builds the image views' content. */
    protected void initView() {
    }

    /** Builds the video view's content. */
    protected void initViews() {
    }

    /** The tilt in degrees, as RichMediaReporter reads it. */
    protected void onOffsetChanged(int offset) {
    }

    /** The gesture hint is on screen: tilting counts from now. */
    protected void onOverlayShown() {
        startTilt();
    }

    /** The intro animation is over: tilting counts from now. */
    protected void onIntroAnimationEnd() {
        startTilt();
    }

    private void startTilt() {
        tiltActive = true;
        reporter.start();
    }

    protected void onVisibilityChanged(int visibility) {
        // The reporter runs only while the view is visible and after the hint or intro has started
        // tilt; any other visibility stops it.
        if (visibility == VISIBLE && tiltActive) {
            reporter.start();
        } else {
            reporter.stop();
        }
    }

    public void onPause() {
        reporter.stop();
    }

    public void onResume() {
        // Restarts only if tilt had begun and the view is still on a window; a detached view stays
        // stopped.
        if (tiltActive && isAttachedToWindow()) {
            reporter.start();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        onVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reporter.stop();
    }
}
