/*
 * A player bridge built on BaseVideoBridge. prepare binds the view once and asks the DataSource
 * for its starting item. The SourceCallback answer sets playIndex, shows the info and plays the
 * item's VideoPiece list in order: onAddressCompleted moves from piece to piece, and the last one
 * leads to onPlayComplete and the next item. Subclasses hook in through the empty
 * onVideoInfoReady, onSeriesLoaded, onPlayIndexChanged, onDlnaClick and onVideoTouch. The
 * DanmakuController list follows play, pause, start and release and receives sent danmaku. An
 * InfoProvider, when set, replaces the data's current info wherever getPlayInfo is read.
 */
package com.brirenix.tv.bridge;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.adv.VideoEventListener;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.module.input.view.LandscapeDanmakuSendView;
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.BaseVideoBridge;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Ties a page's data to its video view: asks the data for the item to play and its addresses,
 * plays them one after another, and goes on to the next item when one ends.
 *
 * @param <T> the page's data
 */
public class VideoBridge<T extends VideoBridge.DataSource> extends BaseVideoBridge {

    /**
     * The items a player page offers and how each one resolves into addresses.
     */
    public interface DataSource {

        /** The item now selected, or null before the first one is loaded. */
        VideoInfo getCurrentInfo();

        /**
         * Selects the item at index (-1: the one the data starts with) and resolves it at the
         * quality level (-1: the data's choice), answering through the callback.
         */
        void loadVideo(int index, int level, SourceCallback callback);

        /** The item info stopped at position of duration (ms): the data keeps it as the watch record. */
        default void keepRecord(VideoInfo info, int position, int duration) {
        }
    }

    /**
     * Tells the play info of the page's data (the episode being played), in place of the data's own.
     */
    public interface InfoProvider {
        /**
         * Read on every getPlayInfo call while set, so the next item, episode switching, record
         * keeping and the series name all use its info.
         */
        VideoInfo getPlayInfo();
    }

    public interface SourceCallback {

        /** The pieces play one after another; most items have one. */
        void onSourceReady(VideoInfo info, List<VideoPiece> pieces);

        /**
         * Goes to onPlayError, which shows the error on the view; the pieces and play index stay
         * as they were.
         */
        void onSourceError(int code, String msg);
    }

    protected final T videoSource;
    /** The same data, under the name the series page uses. */
    protected final T videoLinker;
    private final List<Object> components = new ArrayList<>();
    private final List<DanmakuController> danmakuControllers = new ArrayList<>();
    private InfoProvider infoProvider;
    private VideoEventListener eventListener;
    private String seriesId;
    /**
     * The addresses of the item being played, in play order; pieceIndex is the one now playing.
     */
    private List<VideoPiece> pieces;
    private int pieceIndex;
    /**
     * Index of the item last resolved, -1 until the first answer arrives.
     */
    private int playIndex = -1;
    /**
     * Set by the first prepare, so later start or prepare calls do nothing.
     */
    private boolean started;
    /**
     * Makes onSeriesLoaded fire only for the first resolved item.
     */
    private boolean seriesLoaded;
    /**
     * Reset before each touch and set by onVideoTouch; the touch listener reads it afterwards.
     */
    private boolean touchPassed;

    public VideoBridge(T videoSource, ControllerVideoView videoView, VideoConfig config) {
        this(videoSource, videoView, config, 0);
    }

    /**
     * @param mode how the page shows the player (0 a page of its own, 1 a series page)
     */
    public VideoBridge(T videoSource, ControllerVideoView videoView, VideoConfig config, int mode) {
        super(videoView, config);
        this.videoSource = videoSource;
        this.videoLinker = videoSource;
        // A touch goes to the view's gestures only when onVideoTouch passes it on.
        videoView.setOnTouchListener((v, ev) -> {
            touchPassed = false;
            onVideoTouch(ev);
            return !touchPassed;
        });
    }

    public T getVideoData() {
        return videoSource;
    }

    /**
     * Attaches to the view and loads the data's first item; it plays once ready.
     */
    public void start() {
        prepare();
    }

    /**
     * Attaches to the view and loads the data's first item; whether it plays once ready follows
     * setAutoStart.
     */
    public void prepare() {
        if (started) {
            return;
        }
        started = true;
        videoView.setListener(this);
        videoView.setVideoBridge(this);
        videoView.setVideoConfig(config);
        // -1, -1 asks for the item the data starts with, at the quality the data picks.
        loadVideo(-1, -1);
    }

    @Override
    public VideoInfo getPlayInfo() {
        // The provider's info wins when one is set; otherwise the data's current item is used, and
        // that is null before the first load.
        return infoProvider != null ? infoProvider.getPlayInfo() : videoSource.getCurrentInfo();
    }

    private void loadVideo(final int index, int level) {
        // Captured when the load begins, so the change test compares against the item playing at
        // that time, not against loads that finished in between.
        final int previous = playIndex;
        videoView.showSourceIndex(index);
        videoSource.loadVideo(index, level, new SourceCallback() {
            @Override
            public void onSourceReady(VideoInfo info, List<VideoPiece> loaded) {
                playIndex = info.currentIndex;
                // Reloading the same item, as a retry does, raises no index change; every call in
                // this class passes false for dataChanged.
                if (previous != playIndex) {
                    onPlayIndexChanged(previous, playIndex, false);
                }
                videoView.initVideoInfo(info);
                videoView.notifySourceReady(info);
                onVideoInfoReady(info);
                // The new pieces replace the old and play from the first one, after the view and
                // onVideoInfoReady have seen the info.
                pieces = loaded;
                pieceIndex = 0;
                playPiece();
                // Runs after playUrl has been called, so onSeriesLoaded sees the first item
                // already started and may switch to another.
                if (!seriesLoaded) {
                    seriesLoaded = true;
                    onSeriesLoaded();
                }
            }

            @Override
            public void onSourceError(int code, String msg) {
                onPlayError(code, msg);
            }
        });
    }

    private void playPiece() {
        // With no pieces, or an index past the end, nothing plays; onError gets code -1 and the
        // current play index.
        if (pieces == null || pieceIndex >= pieces.size()) {
            onError(-1, playIndex);
            return;
        }
        VideoPiece piece = pieces.get(pieceIndex);
        // Each piece plays from position 0 with its own headers.
        playUrl(piece.getUrl(), piece.getHeaders(), 0);
    }

    /**
     * The item's addresses are resolved and its info is shown.
     */
    public void onVideoInfoReady(VideoInfo info) {
    }

    /**
     * The data's items are loaded and the first one is resolved (once per bridge); a page may
     * select another item here.
     */
    public void onSeriesLoaded() {
    }

    /**
     * The item could not be resolved into addresses: shows the error.
     */
    public void onPlayError(int errorCode, String errorInfo) {
        videoView.showError(errorCode, errorInfo);
    }

    /**
     * The playing item changed from pre to cur (-1: none).
     */
    public void onPlayIndexChanged(int pre, int cur, boolean dataChanged) {
    }

    /**
     * The last piece of the item ended: plays the next item if there is one, else shows the end.
     */
    public void onPlayComplete() {
        VideoInfo info = getPlayInfo();
        // nextIndex -1 means there is no next item; e.g. nextIndex 4 loads item 4 at the data's
        // quality.
        if (info != null && info.nextIndex != -1) {
            loadVideo(info.nextIndex, -1);
        } else {
            videoView.onPlaybackEnded();
        }
    }

    @Override
    protected void onAddressCompleted() {
        // Example: with 3 pieces, the ends of pieces 0 and 1 move on to 1 and 2; when piece 2
        // ends, 2 + 1 < 3 fails and the item is complete.
        if (pieces != null && pieceIndex + 1 < pieces.size()) {
            pieceIndex++;
            playPiece();
        } else {
            onPlayComplete();
        }
    }

    @Override
    protected void onPlayIndexRequest(int index, int level) {
        // -1 only reports that nothing plays now: playIndex is kept and nothing is loaded.
        if (index == -1) {
            onPlayIndexChanged(playIndex, -1, false);
            return;
        }
        loadVideo(index, level);
    }

    @Override
    public void onRetryClick() {
        // Loads the same item again at the data's quality; before any item has loaded, playIndex
        // -1 asks for the starting item.
        loadVideo(playIndex, -1);
    }

    // ---- the series page ----

    /** A part of the page that lives as long as the player (an overlay's console, a dialog center). */
    public void addComponent(Object component) {
        components.add(component);
    }

    /** The danmaku layer follows playback: it runs while the video plays and stops with it. */
    public void addDanmakuController(DanmakuController controller) {
        // Every controller added here is switched by sendEvent, fed by sendDanmaku, and paused,
        // resumed and released with the player.
        danmakuControllers.add(controller);
    }

    public void setEventListener(VideoEventListener listener) {
        eventListener = listener;
    }

    public void setPlayerInfoProvider(InfoProvider provider) {
        infoProvider = provider;
    }

    public void setSeriesId(String sid) {
        seriesId = sid;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * A page's event for the player: a danmaku setting (1002, "setting" 10 = on/off) goes to the
     * danmaku layers, sending a danmaku (1018) opens the player's danmaku input, anything else
     * goes to the view.
     */
    public void sendEvent(int event, Bundle extra) {
        // Example: event 1002 with setting 10 and value 1 turns every danmaku layer on, and any
        // other value turns them off; the event then stops here and never reaches the view.
        if (event == 1002 && extra != null && extra.getInt("setting") == 10) {
            boolean enabled = extra.getInt("value") == 1;
            for (DanmakuController controller : danmakuControllers) {
                controller.setEnabled(enabled);
            }
            return;
        }
        if (event == 1018) {
            openDanmakuInput();
            return;
        }
        videoView.onEvent(event, extra);
    }

    /**
     * Shows the view's danmaku input of the screen's orientation ("landscape_danmaku_send" in full
     * screen, else "portrait_danmaku_send"); the text sent goes onto the danmaku views as the
     * user's own, in the type and size chosen there.
     */
    private void openDanmakuInput() {
        // Chosen by the orientation at the time of the request, not by the full-screen flag.
        boolean landscape = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        final View input = videoView.getNamedView(landscape ? "landscape_danmaku_send" : "portrait_danmaku_send");
        if (input instanceof LandscapeDanmakuSendView) {
            final LandscapeDanmakuSendView view = (LandscapeDanmakuSendView) input;
            // The callback is set anew on each opening and replaces the one from the opening
            // before.
            view.setInputCallBack(new LandscapeDanmakuSendView.InputCallback() {
                @Override
                public void onInputSettingChange(int data) {
                }

                @Override
                public void onSendResult(String content, boolean isCancel) {
                    view.closeInput();
                    // The input closes before the result is handled, whether text was sent or the
                    // input was cancelled.
                    onDanmakuInput(view, content, isCancel);
                }
            });
            view.showInput();
        } else if (input instanceof PortraitDanmakuSendView) {
            final PortraitDanmakuSendView view = (PortraitDanmakuSendView) input;
            view.setInputMethodListener(new PortraitDanmakuSendView.InputMethodListener() {
                @Override
                public void onSendResult(String msg, boolean empty) {
                    view.closeInput();
                    // The portrait view's empty flag stands in the cancel slot, so an empty send
                    // posts nothing.
                    onDanmakuInput(view, msg, empty);
                }

                @Override
                public void onInputSettingChange(int value) {
                }
            });
            view.showInput();
        } else {
            // When the named view is of neither type, or missing, nothing opens and the view is
            // left as it is.
            return;
        }
        // Made visible only after showInput; onDanmakuInput hides it again.
        input.setVisibility(View.VISIBLE);
    }

    private void onDanmakuInput(View input, String content, boolean cancel) {
        input.setVisibility(View.GONE);
        // Nothing is posted when cancelled or when the text is null or empty.
        if (!cancel && !TextUtils.isEmpty(content)) {
            // The chosen type: 0 stands at the top, else it scrolls.
            int type = DanmakuColorStore.getDanmakuType() == 0 ? 2 : 1;
            // Posted only to the local danmaku views, with self true so it gets priority 1.
            sendDanmaku(danmakuControllers, type, content,
                    (int) DanmakuColorStore.getFontScale(DanmakuColorStore.getDanmakuSize()),
                    DanmakuColorStore.getDefaultColor(), true);
        }
    }

    /**
     * Shows the user's own danmaku at once, at the current time, in the danmaku view of each
     * controller (type: 1 scrolling, 2 top, 3 bottom; textSize in sp; color as 0xRRGGBB).
     */
    public static void sendDanmaku(List<DanmakuController> controllers, int type, String content,
                                   int textSize, int color, boolean self) {
        for (DanmakuController controller : controllers) {
            HJDanmakuView view = controller.getDanmakuView();
            // A controller whose view is null is skipped and gets nothing.
            if (view == null) {
                continue;
            }
            // Type 2 maps to a fixed top danmaku and 3 to a fixed bottom one; every other value, 1
            // included, scrolls right to left.
            BaseDanmaku danmaku = controller.getDanmakuContext().mDanmakuFactory.createDanmaku(type == 2
                    ? BaseDanmaku.TYPE_FIX_TOP : type == 3 ? BaseDanmaku.TYPE_FIX_BOTTOM : BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.text = content;
            // sp turned into pixels: 16 sp at a scaled density of 3 gives 48 px.
            danmaku.textSize = textSize * view.getResources().getDisplayMetrics().scaledDensity;
            // The alpha byte is forced to full, so 0x00FF00 becomes 0xFF00FF00 and the danmaku is
            // always opaque.
            danmaku.textColor = 0xff000000 | color;
            danmaku.priority = self ? 1 : 0;
            // Timed at the view's current time, so it shows right away.
            danmaku.time = view.getCurrentTime();
            view.addDanmaku(danmaku);
        }
    }

    /**
     * A shown danmaku was tapped (the event carries where): the view's "danmaku_like" overlay
     * shows over it, with its like and dislike.
     */
    public void onDanmakuClick(MotionEvent event) {
        BaseController like = videoView.getNamedController("danmaku_like");
        // With no overlay of that name, the tap does nothing.
        if (like != null) {
            Bundle extras = new Bundle();
            // A copy, since the system may recycle the original event once its dispatch ends.
            extras.putParcelable("danmaku_event", MotionEvent.obtain(event));
            like.putExtras(extras);
            like.show();
        }
    }

    /** The player's size changed: the video is fitted to it again. */
    public void refreshLayout() {
        onViewSizeChanged(videoView.getWidth(), videoView.getHeight());
    }

    /** Closes the panels opened over the player (speed, settings, episodes). */
    public void dismissPanels() {
        videoView.hideNamedControllers();
        videoView.hidePopController();
    }

    /** Plays on (playback waits for this when auto start is off). */
    public void continuePlay() {
        startPlayback();
    }

    /** Plays the episode with that number, if the data has it. */
    public void switchSeriesNo(int seriesNo) {
        VideoInfo info = getPlayInfo();
        if (info == null || info.serialNos == null) {
            return;
        }
        for (int i = 0; i < info.serialNos.length; i++) {
            // The array position of the first match is the item index: numbers {1, 2, 5} and
            // seriesNo 5 load item 2, and no match loads nothing.
            if (info.serialNos[i] == seriesNo) {
                loadVideo(i, -1);
                return;
            }
        }
    }

    public void setFullScreen(boolean fullScreen) {
        videoView.onFullScreenChanged(fullScreen);
    }

    /** Seek and volume/brightness gestures (off in the top player). */
    public void setGestureEnabled(boolean enabled) {
        // Only a GestureVideoView has these gestures; for any other view the call does nothing.
        if (videoView instanceof com.brirenix.tv.view.GestureVideoView) {
            ((com.brirenix.tv.view.GestureVideoView) videoView).setVolumeBrightnessEnabled(enabled);
        }
    }

    /** The player shows on half of a folded screen (landscape or not). */
    public void setFlexPlay(boolean isLandscape) {
        refreshLayout();
    }

    /** Casting to the named device: the local player pauses and the cast panel shows. */
    public void castToDevice(String deviceName) {
        // Paused first, so the overridden pause keeps the watch record (when prepared) and pauses
        // the danmaku before the cast panel shows.
        pause();
        videoView.setDLNADeviceName(deviceName);
        videoView.applyDlnaMode(true);
        videoView.showDlnaController();
    }

    /** The jump-play target is an episode of the series: it plays. */
    @Override
    public void onJumpPlay(Object target, int level, boolean userInitiated) {
        if (target instanceof JumpTarget) {
            // Any other kind of target is ignored.
            switchSeriesNo(((JumpTarget) target).getSerialNo());
        }
    }

    /** Another source of the episode: it loads again. */
    @Override
    public void onSwitchSource() {
        // The same reload the retry button does, at the data's quality.
        onRetryClick();
    }

    /** The ad placement shown over the player; the ad service has no fill, so none (0). */
    public int getCarp() {
        return 0;
    }

    /** Whether the danmaku shows (any layer of it on). */
    public boolean getDanmakuState() {
        for (DanmakuController controller : danmakuControllers) {
            // The first enabled layer is enough; with no controllers the answer is false.
            if (controller.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** The series now shown by the page: its id and name go with the play info. */
    public void setSeriesView(SeriesView2 series) {
        VideoInfo info = getPlayInfo();
        // A null series changes nothing; with no play info, only the id is kept.
        if (series != null) {
            seriesId = series.getSid();
            if (info != null) {
                info.seriesName = series.getName();
            }
        }
    }

    /** The cast button was tapped. */
    public void onDlnaClick() {
    }

    /** Event 6 of the view is the cast button's (every top controller sends it for its cast button). */
    @Override
    public void onBackClick() {
        onDlnaClick();
    }

    /** Playback went on after a pause. */
    public void onRestart() {
        for (DanmakuController controller : danmakuControllers) {
            controller.onPlay();
        }
    }

    /** A touch on the video the page did not keep for itself: it goes on to the view's gestures. */
    public void onVideoTouch(MotionEvent event) {
        touchPassed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Danmaku resumes only after the base start has run.
        for (DanmakuController controller : danmakuControllers) {
            controller.onPlay();
        }
    }

    @Override
    public void pause() {
        // The record is kept before the base pause runs; nothing is kept before the player is
        // prepared or when there is no play info.
        if (isPrepared() && getPlayInfo() != null) {
            videoSource.keepRecord(getPlayInfo(), getCurrentPosition(), getDuration());
        }
        super.pause();
        for (DanmakuController controller : danmakuControllers) {
            controller.onPause();
        }
    }

    @Override
    public void release() {
        // The player is released first, then every danmaku layer.
        super.release();
        for (DanmakuController controller : danmakuControllers) {
            controller.release();
        }
    }
}
