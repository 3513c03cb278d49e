/*
 * Drives one platform MediaPlayer per address for a ControllerVideoView. playUrl releases any
 * earlier player, builds a new one with this object as every listener, attaches the Surface and
 * prepares asynchronously; onPrepared then seeks to the pending offset and either starts or waits,
 * depending on playWhenReady. The Surface is kept across players and is replaced or freed only
 * when the view's texture changes or on release. While a player is prepared, a main-thread
 * Runnable pushes position and duration to the view. Gestures and controller events become
 * startPlayback, pause and seekTo calls or the abstract hooks, through which the subclass picks
 * addresses and supplies item info.
 */
package com.brirenix.tv.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.util.LogUtil;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.Map;

/**
 * Plays one address at a time on the platform MediaPlayer into the video view's surface, keeps the
 * view's progress, loading and error states up to date, and turns the view's gestures and
 * controller events into player calls.
 */
public abstract class BaseVideoBridge implements PlayerEventListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "VideoBridge";
    /**
     * Milliseconds between progress pushes, so the view's position lags the player by at most half
     * a second.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * What the page that shows the player is told by it.
     */
    public interface VideoBridgeCallback {
        /** The controls were shown or hidden, so the page can show or hide the status bar. */
        void onControlStatusBar(boolean show);
    }

    protected final ControllerVideoView videoView;
    protected final VideoConfig config;
    /**
     * Bound to the main looper, so progressUpdater always runs on the UI thread, where its
     * removeCallbacks calls also run.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected VideoBridgeCallback bridgeCallback;

    /**
     * Null between releasePlayer and the next playUrl, so every call checks it before touching the
     * player, usually together with prepared.
     */
    private MediaPlayer player;
    private Surface surface;
    /**
     * Set only in onPrepared and cleared in releasePlayer. Calls such as getDuration and seekTo
     * are valid only after preparation, which is why they are guarded by this flag.
     */
    private boolean prepared;
    /**
     * onPrepared reads this to choose between starting and showing the play button. Because pause
     * clears it, a pause during loading keeps the new item from starting.
     */
    private boolean playWhenReady = true;
    /**
     * Set only by a double tap that pauses, and cleared by startPlayback. onResume checks it so
     * that returning from the background does not undo the user's own pause.
     */
    private boolean pausedByUser;
    private boolean loginDialogShowing;
    private int videoWidth;
    private int videoHeight;
    /**
     * Offset in milliseconds that onPrepared seeks to; 0 or less starts from the beginning.
     */
    private long pendingStart;
    /**
     * Position when a drag began, or -1 when no drag is in progress.
     */
    private long seekStartPosition = -1;
    /**
     * True once onSeekProgress has already seeked during the current drag, so onGestureResult does
     * not apply the drag length a second time.
     */
    private boolean seekApplied;
    /**
     * -1 until the first getNetworkSpeed call, so that call returns -1 instead of a rate over an
     * unknown span.
     */
    private long lastRxBytes = -1;
    private long lastRxTime;

    /**
     * Reschedules itself every time it runs, even while paused or not prepared. Only
     * removeCallbacks in releasePlayer, onCompletion or onPlaybackStarted stops the chain.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                videoView.updateProgress(player.getCurrentPosition(), player.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    protected BaseVideoBridge(ControllerVideoView videoView, VideoConfig config) {
        this.videoView = videoView;
        // A null config is replaced here, so onResume can read config without a null check.
        this.config = config != null ? config : VideoConfig.obtain();
    }

    public VideoConfig getConfig() {
        return config;
    }

    public void setVideoBridgeCallback(VideoBridgeCallback callback) {
        bridgeCallback = callback;
    }

    protected Context getContext() {
        return videoView.getContext();
    }

    /**
     * Starts loading the address; it plays once prepared unless autoplay is off.
     */
    protected void playUrl(String url, Map<String, String> headers, long startPosition) {
        // Releases any previous player and stops progress updates, so prepared stays false until
        // the new player reports ready.
        releasePlayer();
        videoView.showLoading();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        // The Surface is only built when none exists yet. Without a texture the player starts with
        // no Surface, and onSurfaceAvailable attaches one later.
        if (surface == null && videoView.getTexture() != null) {
            surface = new Surface(videoView.getTexture());
        }
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(url), headers);
            // Stored before prepareAsync, so onPrepared always finds the offset for this address.
            pendingStart = startPosition;
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.log(TAG, "setDataSource " + url + ": " + e);
            // A rejected address goes down the same path as a playback failure, which releases
            // this player and shows the error on the view.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setAutoStart(boolean autoStart) {
        // Affects only the next onPrepared; a player that is already prepared is neither started
        // nor paused by this.
        playWhenReady = autoStart;
    }

    /** Plays now if prepared, else as soon as it is. */
    public void startPlayback() {
        playWhenReady = true;
        pausedByUser = false;
        // Before preparation only the flag changes, and onPrepared starts the player later.
        if (player != null && prepared) {
            player.start();
            onPlaybackStarted();
        }
    }

    public void pause() {
        // Cleared even when nothing is playing, so a player that is still preparing stays paused
        // once ready.
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            videoView.showCenterPlayButton();
        }
    }

    /** Plays on after the user agreed to play over the mobile network. */
    public void resumePlay() {
        startPlayback();
    }

    /**
     * Binds the video view to the page's lifecycle.
     */
    public void attach(FragmentActivity activity) {
        videoView.bindLifecycle(activity);
    }

    /** Applies the config again, after one of its values changed. */
    public void refresh() {
        videoView.setVideoConfig(config);
    }

    public boolean isLoginDialogShowing() {
        return loginDialogShowing;
    }

    /** While the login dialog shows, playback waits. */
    public void setLoginDialogShowing(boolean showing) {
        loginDialogShowing = showing;
        if (showing) {
            pause();
        }
    }

    /**
     * On a mobile network, streaming has to be agreed to: when an item that is not a downloaded
     * copy is playing, it is paused and true is returned, so the page asks the user
     * (resumePlay goes on).
     */
    public boolean shouldWarnMobileNetwork() {
        VideoInfo info = getPlayInfo();
        // A null info counts as not local. When playback is already paused, nothing happens and
        // false is returned.
        if (isPlaying() && (info == null || !info.isLocal)) {
            pause();
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            // Clamps to the range from 0 to the duration. With a 60000 ms item, 75000 goes to
            // 60000 and -3000 goes to 0.
            player.seekTo((int) Math.max(0, Math.min(position, player.getDuration())));
        }
    }

    /** Bytes a second received since the last call; -1 while unknown. */
    public long getNetworkSpeed() {
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long speed = -1;
        // UNSUPPORTED means the device gives no byte count. The time check avoids dividing by zero
        // when two calls fall in the same millisecond.
        if (rx != TrafficStats.UNSUPPORTED && lastRxBytes >= 0 && now > lastRxTime) {
            // For example, 300000 more bytes over 1500 ms gives 300000 * 1000 / 1500 = 200000
            // bytes a second.
            speed = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        // The baseline moves even when no rate is returned, so the next call measures from now.
        lastRxBytes = rx;
        lastRxTime = now;
        return speed;
    }

    /** The player is shown in a small floating window. */
    public boolean isSmallWindow() {
        return false;
    }

    public void release() {
        releasePlayer();
        // The Surface outlives releasePlayer and is freed here; after this, the next playUrl
        // builds a new one from the view's texture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void releasePlayer() {
        // Cancels the progress chain before the player is released, so no update reads it.
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // ---- hooks for the subclass and pages ----

    /** Playback of the current address began. */
    public void onStart() {
    }

    /** The page went to the background: playback pauses. */
    public void onPause() {
        pause();
    }

    /**
     * The page is back: playback goes on, unless the user had paused it or the page's config
     * keeps it paused ("config_pause_on_resume").
     */
    public void onResume() {
        // Also stays paused while the login dialog shows, so a resume never starts playback behind
        // the dialog.
        if (!pausedByUser && !loginDialogShowing && !config.getBoolean("config_pause_on_resume", false)) {
            startPlayback();
        }
    }

    /** The current address played to its end. */
    protected abstract void onAddressCompleted();

    /** The user asks for another index (-1: the one after the loaded data). */
    protected abstract void onPlayIndexRequest(int index, int level);

    /** The user asks to load the current item again. */
    public void onRetryClick() {
    }

    public void onError(int errorCode, int videoId) {
        videoView.showError(errorCode, null);
    }

    public void onSwitchFullScreen(boolean isFullScreen) {
    }

    public void onFullscreenLockChanged(boolean locked) {
    }

    private void onPlaybackStarted() {
        videoView.setLoadingVisibility(View.GONE);
        videoView.hideCenterPlayButton();
        // Removing before posting leaves a single progressUpdater chain, even when playback is
        // started again on a player that is already playing.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        onStart();
    }

    // ---- MediaPlayer ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Duration arrives in milliseconds and the view takes whole seconds, so 90500 ms is shown
        // as 90.
        videoView.setVideoLength(mp.getDuration() / 1000);
        // The seek is issued before start, so playback begins at the pending offset rather than at
        // 0.
        if (pendingStart > 0) {
            mp.seekTo((int) pendingStart);
        }
        if (playWhenReady) {
            mp.start();
            onPlaybackStarted();
        } else {
            // Autoplay is off or a pause came during loading: the loading indicator gives way to
            // the play button, and startPlayback will start playback later.
            videoView.setLoadingVisibility(View.GONE);
            videoView.showCenterPlayButton();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Position no longer moves, so progress pushes stop; whether another address follows is up
        // to onAddressCompleted.
        handler.removeCallbacks(progressUpdater);
        onAddressCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed player is released before the page hears of it, so any retry starts with no
        // player.
        releasePlayer();
        onError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoView.setBufferingState(View.VISIBLE, true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoView.setBufferingState(View.GONE, false);
        }
        // Returns false so the info is not consumed; only buffering start and end change the view.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.setCurrentBuffProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitVideo(videoView.getWidth(), videoView.getHeight());
    }

    /** Scales the video to fit the view, keeping its aspect ratio. */
    private void fitVideo(int viewWidth, int viewHeight) {
        // Nothing is resized until both sizes are known. Later calls from onViewSizeChanged and
        // onVideoSizeChanged retry with the newest values.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the whole picture inside the view. A 1920x1080 video in a
        // 1080x1920 view gives min(0.5625, 1.78) = 0.5625, so the video becomes 1080x608.
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        videoView.resizeVideo(Math.round(videoWidth * scale), Math.round(videoHeight * scale), false);
    }

    // ---- the view ----

    @Override
    public void onSurfaceAvailable(SurfaceTexture texture) {
        // The old Surface is released before being replaced, and a live player is moved to the new
        // one.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (player != null) {
            // The player lets go of the Surface before it is released, so it never renders into a
            // released Surface.
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        fitVideo(width, height);
    }

    @Override
    public void onAudioFocusLost() {
        pause();
    }

    @Override
    public void onSingleTap(MotionEvent event) {
    }

    @Override
    public void onDoubleTap() {
        if (isPlaying()) {
            // Only a pause made this way counts as the user's, so onResume will not restart it.
            pausedByUser = true;
            pause();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onLongPressStart(MotionEvent event) {
    }

    @Override
    public void onLongPressEnd() {
    }

    @Override
    public void onSeekStart() {
        // While a start position is held, later start events in the same drag keep the first
        // position.
        if (seekStartPosition < 0) {
            seekStartPosition = getCurrentPosition();
            seekApplied = false;
        }
    }

    @Override
    public void onSeekProgress(float progress) {
        if (progress >= 0) {
            // progress is a percentage: 25 on a 200000 ms item seeks to 50000 ms. A negative value
            // is ignored and leaves seekApplied false.
            seekTo((long) (progress * getDuration() / 100));
            seekApplied = true;
        }
    }

    @Override
    public void onSeekConfirm() {
    }

    @Override
    public void onSeekBy(int type, int delta) {
        // The slider already seeked to the absolute position through onSeekProgress.
        seekStartPosition = -1;
    }

    @Override
    public void onGestureResult(int type, int value) {
        // 5: a horizontal drag ended; value is its length in milliseconds.
        if (type == 5) {
            // Applies the relative move only when the slider has not already seeked. A start of
            // 30000 with a value of -5000 goes to 25000, clamped by seekTo.
            if (!seekApplied && seekStartPosition >= 0) {
                seekTo(seekStartPosition + value);
            }
            // Reset in every case, so the next drag records its own start.
            seekStartPosition = -1;
        }
    }

    @Override
    public void onGestureFinished(int type) {
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        if (bridgeCallback != null) {
            bridgeCallback.onControlStatusBar(visible);
        }
    }

    @Override
    public void onBackClick() {
        Context context = getContext();
        // Only an Activity context can handle back; any other context ignores the click.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onPipClick() {
    }

    @Override
    public void onFullScreenRequest(boolean full) {
        onSwitchFullScreen(full);
    }

    @Override
    public void onFullScreenToggle() {
        Context context = getContext();
        // Reads the current orientation: in landscape the toggle asks to leave full screen,
        // otherwise to enter it.
        boolean landscape = context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        onSwitchFullScreen(!landscape);
    }

    @Override
    public void onPlayIndex(int index, int level, boolean userInitiated) {
        // An episode the user picks plays once ready, even after a pause.
        playWhenReady = true;
        onPlayIndexRequest(index, level);
    }

    @Override
    public void onStateRequest(int state) {
    }

    @Override
    public void onDefinitionChanged(int index, int level, boolean trial) {
        // Reloads through the same request as picking an episode but keeps playWhenReady as it is,
        // so a paused item stays paused after switching definition.
        onPlayIndexRequest(index, level);
    }

    @Override
    public void onDefinitionSelected(int level, Bundle extra) {
    }

    @Override
    public void onSidChanged(String sid) {
    }

    @Override
    public void onLockChanged(boolean locked) {
        onFullscreenLockChanged(locked);
    }

    @Override
    public void onRetry() {
        onRetryClick();
    }

    @Override
    public void onReplay() {
        // Works only while the player is still prepared; after an error it has been released, and
        // nothing happens.
        if (player != null && prepared) {
            player.seekTo(0);
            startPlayback();
        }
    }

    @Override
    public void onVideoFillChanged(boolean filled) {
    }

    @Override
    public void onSpeedChanged(float speed, String from) {
        // PlaybackParams needs API 23 (M), so on older versions the speed request is ignored.
        // setPlaybackParams can throw for speeds or states it rejects, which is only logged here.
        if (player != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                LogUtil.log(TAG, "speed " + speed + ": " + e);
            }
        }
    }

    /** Volume of this player alone, 0 (muted) to 1. */
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Page events are the subclass's to handle. */
    @Override
    public void onEvent(int event, Bundle extra) {
    }

    @Override
    public void onPriorityDown(int priority) {
    }

    @Override
    public void onPriorityUp(int priority) {
    }

    @Override
    public void onExitRequest() {
        Context context = getContext();
        // Closes the page outright, while onBackClick leaves the decision to the activity's back
        // handling.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Info of the item now selected. */
    public abstract VideoInfo getPlayInfo();
}
