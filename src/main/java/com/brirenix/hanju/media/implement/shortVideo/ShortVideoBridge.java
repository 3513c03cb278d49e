/*
 * Extends the generic VideoBridge over a ShortVideoRepo. The repo loads a video's detail, the
 * bridge prepares and plays its paragraphs, and every play, pause, stop and release is forwarded
 * to the registered danmaku controllers and event adapters. The per-video counters (new-start
 * flag, highest progress quarter reported, watched milliseconds) are reset each time a detail
 * finishes loading. onStop closes the watch timer and reports position and duration before a
 * switch or a release. Many methods are empty hooks for subclasses; the page hears about window
 * switches, detail taps and control visibility through ShortVideoBridgeCallback.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.module.input.InputDialogHelper;
import com.brirenix.hanju.module.input.LandscapeDanmakuInputCallback;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.GestureVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video player: plays the repo's video (its paragraphs one after another), keeps the
 * danmaku controllers in step with it, shows the mobile-network notice before playing, and tells
 * the page about the play style (tiny, fullscreen, top), the controls and the end of a video.
 */
public class ShortVideoBridge extends VideoBridge<ShortVideoRepo> {

    /** What the short-video page is told by its player. */
    public interface ShortVideoBridgeCallback {
        void onSwitchWindow();

        void onExtendDetailClick();

        void onFocusTinyRequested();

        void onQxkSegment(SvrQxkSegment newSegment);

        void onControlVisibilityChanged(boolean show);
    }

    /** Player commands (sendCommand): a danmaku setting ("setting", "value"). */
    public static final int COMMAND_DANMAKU_SETTING = 1002;
    /** Player commands (sendCommand): show the speed and share entries. */
    public static final int COMMAND_SPEED_AND_SHARE = 1010;
    /** The view's paragraph toast was tapped: the page shows the video's detail. */
    public static final int EVENT_PARAGRAPH_CLICK = 1020;
    /** Setting of COMMAND_DANMAKU_SETTING: danmaku on (1) or off (0). */
    public static final int SETTING_DANMAKU_ENABLE = 10;

    /**
     * Stored as given; nothing in this class reads it.
     */
    protected final String ctrlStyle;
    /**
     * Every controller added gets play, pause, release and the user's own danmaku, in the order
     * they were added.
     */
    private final List<DanmakuController> mDanmakuControllers = new ArrayList<>();
    private final List<ShortVideoEventAdapter> mEventAdapters = new ArrayList<>();
    /**
     * Only the first center is used, to open the danmaku input.
     */
    private final List<DialogFragmentCenter> mDialogCenters = new ArrayList<>();
    private ShortVideoBridgeCallback mCallback;
    private ShortVideoNetBinder mNetBinder;
    private boolean mAutoPlayEnabled = true;
    /**
     * Reset to false before each dispatchTouch. The touch listener returns !mTouchPassed, so when
     * the base dispatchTouch runs and sets it true, the view handles the touch itself; an override
     * that skips super keeps it false and consumes the touch.
     */
    private boolean mTouchPassed;
    /**
     * True from a detail load until the next onStart, so adapters can tell a fresh start from a
     * resume after a pause.
     */
    private boolean mNewStart = true;
    private int mDanmakuMode = 1;
    /**
     * The highest quarter (0, 25, 50, 75, 100) reported for the current video, so each is reported
     * once.
     */
    private int mReportedProgress;
    private long mWatchedMs;
    /**
     * The elapsedRealtime at which the current playing stretch began, or -1 while not playing.
     */
    private long mPlayingSince = -1;

    @SuppressLint("ClickableViewAccessibility")
    public ShortVideoBridge(ShortVideoRepo repo, GestureVideoView videoView, VideoConfig config, String ctrlStyle) {
        super(repo, videoView, config);
        this.ctrlStyle = ctrlStyle;
        videoView.setOnTouchListener((v, ev) -> {
            mTouchPassed = false;
            dispatchTouch(ev);
            return !mTouchPassed;
        });
    }

    /** A touch on the player; what is not passed to super is kept from the player's controls. */
    public void dispatchTouch(MotionEvent ev) {
        mTouchPassed = true;
    }

    protected Context getPageContext() {
        return getContext();
    }

    public void setCallback(ShortVideoBridgeCallback callback) {
        mCallback = callback;
    }

    public void setNetBinder(ShortVideoNetBinder netBinder) {
        mNetBinder = netBinder;
    }

    public void addEventAdapter(ShortVideoEventAdapter adapter) {
        mEventAdapters.add(adapter);
    }

    public void addDanmakuController(DanmakuController controller) {
        mDanmakuControllers.add(controller);
    }

    public void addDialogCenter(DialogFragmentCenter center) {
        mDialogCenters.add(center);
    }

    public HotVideoItem getCurrentVideo() {
        return videoSource.getCurrentVideo();
    }

    /** Loads the current video's detail, then its first paragraph (played when auto play is on). */
    public void loadDetail() {
        videoView.showLoading();
        videoSource.loadDetail(() -> {
            mNewStart = true;
            mReportedProgress = 0;
            mWatchedMs = 0;
            videoView.initVideoInfo(getPlayInfo());
            // When intercept returns true, prepare is not called here; it is handed to the binder
            // instead.
            if (mNetBinder != null && mNetBinder.intercept(0, this::prepare)) {
                return;
            }
            prepare();
        });
    }

    @Override
    public void prepare() {
        // Auto start is off only when auto play is disabled and the view is tiny (style 0); the
        // fullscreen and top styles always start.
        setAutoStart(mAutoPlayEnabled || getStyle() != 0);
        super.prepare();
    }

    /** Plays another video in this player. */
    public void loadVideo(HotVideoItem video) {
        if (video == null) {
            return;
        }
        // Reports the stop of the old video and closes its watch time before the source changes.
        onStop();
        videoSource.setVideo(video);
        if (mNetBinder != null) {
            mNetBinder.hide();
        }
        // A prepared player is reused and told to play paragraph 0; otherwise the full loadDetail
        // path runs, including the network check.
        if (isPrepared()) {
            loadDetailAndPlay();
        } else {
            loadDetail();
        }
    }

    private void loadDetailAndPlay() {
        videoView.showLoading();
        videoSource.loadDetail(() -> {
            mNewStart = true;
            mReportedProgress = 0;
            mWatchedMs = 0;
            onPlayIndexRequest(0, -1);
        });
    }

    /** Plays the paragraph at position of the current video. */
    public void selectParagraph(int position) {
        List<VideoParagraph> paragraphs = videoSource.getDetail() != null ? videoSource.getDetail().getParagraphs() : null;
        // Positions outside the paragraph list, and a missing detail, are ignored.
        if (paragraphs == null || position < 0 || position >= paragraphs.size()) {
            return;
        }
        onPlayIndexRequest(position, -1);
    }

    public void sendCommand(int command, Bundle extras) {
        // extras must be non-null for COMMAND_DANMAKU_SETTING, since getInt is called on it. The
        // enable setting is handled here and not forwarded to the view; every other command goes
        // to the view.
        if (command == COMMAND_DANMAKU_SETTING && extras.getInt("setting") == SETTING_DANMAKU_ENABLE) {
            boolean enabled = extras.getInt("value") == 1;
            for (DanmakuController controller : mDanmakuControllers) {
                controller.setEnabled(enabled);
            }
            return;
        }
        videoView.onEvent(command, extras);
    }

    /**
     * Starts sending a danmaku (1 over the player, 3 floating): the page's danmaku input opens, and
     * the text sent goes onto the danmaku views as the user's own.
     */
    public void setDanmakuMode(int mode) {
        mDanmakuMode = mode;
        if (mDialogCenters.isEmpty()) {
            return;
        }
        InputDialogHelper.show(mDialogCenters.get(0), new LandscapeDanmakuInputCallback() {
            @Override
            public void onSend(int type, String content, boolean cancel, Bundle extras) {
                if (!cancel && !TextUtils.isEmpty(content)) {
                    // Whatever the mode, the sent text shows as type 1 (scrolling), size 11, in
                    // the default colour, and marked as the user's own.
                    sendDanmaku(1, content, 11, DanmakuColorStore.INSTANCE.getDefaultColor(), true);
                }
            }
        }, 4);
    }

    public int getDanmakuMode() {
        return mDanmakuMode;
    }

    /** Whether a video plays by itself once ready (in the tiny style it waits for a tap). */
    public void setAutoPlayEnabled(boolean enabled) {
        mAutoPlayEnabled = enabled;
    }

    /** The play style the view shows (0 tiny, 1 fullscreen, 2 top); a vertical feed's view plays as top. */
    private int getStyle() {
        // Any view other than ShortVideoView counts as style 2 (top).
        return videoView instanceof ShortVideoView ? ((ShortVideoView) videoView).getCurrentState() : 2;
    }

    public boolean isTinyStyle() {
        return getStyle() == 0;
    }

    public boolean isFullScreenState() {
        return getStyle() == 1;
    }

    public boolean isTopPlaying() {
        return getStyle() == 2 && isPlaying();
    }

    /** Whether the video is wider than the player's 16:9, so the top player stays small. */
    public boolean isSmallScreen() {
        int[] size = videoView.getVideoViewWidthAndHeight();
        // A null size counts as small. For 1920×1080: 1920×9 = 17280 ≥ 1080×16 = 17280, so it is
        // small. For 1080×1920: 9720 < 30720, so it is not.
        return size == null || size[0] * 9 >= size[1] * 16;
    }

    /** The top style began. */
    public void onTopStart() {
        onShortTopPlay();
    }

    protected void onShortTopPlay() {
    }

    /** The page's configuration changed: the video is fitted to the player's new size. */
    public void onConfigChanged() {
        // Posted so that it runs after layout, when the width and height are the new ones.
        handler.post(() -> onViewSizeChanged(videoView.getWidth(), videoView.getHeight()));
    }

    /** Shows the controls as the current state wants them. */
    public void refreshState() {
        videoView.updateCenterState();
    }

    @Override
    public void onStateRequest(int state) {
        super.onStateRequest(state);
        onPlayStateChanged(state);
    }

    /** A state the controls asked for (1: play or pause). */
    public void onPlayStateChanged(int newState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        for (DanmakuController controller : mDanmakuControllers) {
            controller.onPlay();
        }
        for (ShortVideoEventAdapter adapter : mEventAdapters) {
            // The adapters get mNewStart before it is cleared, so only the first start after a
            // load reports true.
            adapter.onPlayEvent(getPlayInfo(), mNewStart, videoSource.getPageSrc());
        }
        mNewStart = false;
        mPlayingSince = SystemClock.elapsedRealtime();
        onPlayingChanged(true);
    }

    @Override
    public void pause() {
        // Read before super.pause, after which isPlaying is false. Watch time and the hook are
        // only touched when playback really stopped.
        boolean wasPlaying = isPlaying();
        super.pause();
        for (DanmakuController controller : mDanmakuControllers) {
            controller.onPause();
        }
        if (wasPlaying) {
            countWatched();
            onPlayingChanged(false);
        }
    }

    /** Playback began (true) or paused (false). */
    public void onPlayingChanged(boolean playing) {
    }

    public boolean isPaused() {
        return isPrepared() && !isPlaying();
    }

    /** The user's tap on the player: pauses or plays on; the event adapters are told the new state. */
    public void togglePlayPause() {
        onDoubleTap();
        // Read after onDoubleTap has toggled the player, so the adapters get the new state.
        boolean playing = isPlaying();
        for (ShortVideoEventAdapter adapter : mEventAdapters) {
            adapter.onPlayStateEvent(getPlayInfo(), playing, 1);
        }
    }

    private void countWatched() {
        if (mPlayingSince >= 0) {
            // For example, a stretch from 10000 ms to 25000 ms adds 15000. mPlayingSince then goes
            // to -1, so a second call adds nothing.
            mWatchedMs += SystemClock.elapsedRealtime() - mPlayingSince;
            mPlayingSince = -1;
        }
    }

    /** Seconds the current video has been played so far (pauses left out). */
    public long getWatchedSeconds() {
        long playing = mPlayingSince >= 0 ? SystemClock.elapsedRealtime() - mPlayingSince : 0;
        // The running stretch is included. Integer division truncates: 15999 ms gives 15.
        return (mWatchedMs + playing) / 1000;
    }

    /**
     * Shows the user's own danmaku at once, at the current time, in every danmaku view of the
     * player (type: 1 scrolling, 2 top, 3 bottom; textSize in sp; color as 0xRRGGBB).
     */
    public void sendDanmaku(int type, String content, int textSize, int color, boolean self) {
        sendDanmaku(mDanmakuControllers, type, content, textSize, color, self);
    }

    private void onStop() {
        countWatched();
        VideoInfo info = getPlayInfo();
        // Without play info, no stop is reported, but the watch timer is still closed.
        if (info != null) {
            for (ShortVideoEventAdapter adapter : mEventAdapters) {
                adapter.onPlayStop(info, getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        int duration = getDuration();
        if (duration > 0) {
            // Rounds down to a quarter: 40 s of 100 s gives 40 / 25 × 25 = 25. Progress only
            // rises, so each quarter is reported once per video.
            int progress = (int) (getCurrentPosition() * 100L / duration) / 25 * 25;
            if (progress > mReportedProgress) {
                mReportedProgress = progress;
                reportPlayProgress(progress);
            }
        }
    }

    /** The play passed progress percent (in steps of 25). */
    protected void reportPlayProgress(int progress) {
    }

    @Override
    public void onPlayComplete() {
        // The end is reported before the base class handles completion.
        reportPlayEnd();
        super.onPlayComplete();
    }

    /** The current video played to its end: the event adapters and the progress report are told. */
    public void reportPlayEnd() {
        onStop();
        // Makes sure 100 is reported once, even if buffering updates never reached it.
        if (mReportedProgress < 100) {
            mReportedProgress = 100;
            reportPlayProgress(100);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // The MediaPlayer is passed on as null, so the base class works from the size alone.
        super.onVideoSizeChanged(null, videoWidth, videoHeight);
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        super.onControlsVisibilityChanged(visible);
        if (mCallback != null) {
            mCallback.onControlVisibilityChanged(visible);
        }
    }

    @Override
    public void onFullScreenToggle() {
        // With a page callback the page switches the window itself, and the base toggle is not
        // used.
        if (mCallback != null) {
            mCallback.onSwitchWindow();
        } else {
            super.onFullScreenToggle();
        }
    }

    @Override
    public void onMoreClick() {
        super.onMoreClick();
        onReportClick();
    }

    /** The more menu's report entry. */
    protected void onReportClick() {
    }

    /** A play event for the page (type, media id, whether it was handled already). */
    public void onPlayEvent(int type, int mid, boolean handled) {
    }

    /** An entry of the player's setting panel was used (its operate style). */
    protected void onOperate(int operateStyle) {
    }

    /** A long press took the screen in full screen: the page hides its video info. */
    @Override
    public void onLongPressStart(MotionEvent event) {
        super.onLongPressStart(event);
        onInfoHidden();
    }

    protected void onInfoHidden() {
    }

    /** The video was shared (shareType: the channel). */
    protected void onShare(int shareType) {
    }

    /** The page the video is played from, for the play stats. */
    protected void onPageSource(String pageSource) {
    }

    @Override
    public void onEvent(int event, Bundle extra) {
        super.onEvent(event, extra);
        if (event == COMMAND_SPEED_AND_SHARE) {
            videoView.onEvent(event, extra);
        } else if (event == EVENT_PARAGRAPH_CLICK && mCallback != null) {
            mCallback.onExtendDetailClick();
        }
    }

    @Override
    public void release() {
        // Closes the watch time and reports the stop first, then releases the danmaku controllers
        // and the source before the base class.
        onStop();
        for (DanmakuController controller : mDanmakuControllers) {
            controller.release();
        }
        videoSource.release();
        super.release();
    }
}
