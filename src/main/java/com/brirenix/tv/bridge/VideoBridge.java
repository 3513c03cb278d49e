package com.brirenix.tv.bridge;

import android.os.Bundle;
import android.view.MotionEvent;

import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.implement.adv.VideoEventListener;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.BaseVideoBridge;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.ArrayList;
import java.util.List;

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
        VideoInfo getPlayInfo();
    }

    public interface SourceCallback {

        /** The pieces play one after another; most items have one. */
        void onSourceReady(VideoInfo info, List<VideoPiece> pieces);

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
    private List<VideoPiece> pieces;
    private int pieceIndex;
    private int playIndex = -1;
    private boolean started;
    private boolean seriesLoaded;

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
        loadVideo(-1, -1);
    }

    @Override
    public VideoInfo getPlayInfo() {
        return infoProvider != null ? infoProvider.getPlayInfo() : videoSource.getCurrentInfo();
    }

    private void loadVideo(final int index, int level) {
        final int previous = playIndex;
        videoView.showSourceIndex(index);
        videoSource.loadVideo(index, level, new SourceCallback() {
            @Override
            public void onSourceReady(VideoInfo info, List<VideoPiece> loaded) {
                playIndex = info.currentIndex;
                if (previous != playIndex) {
                    onPlayIndexChanged(previous, playIndex, false);
                }
                videoView.initVideoInfo(info);
                videoView.notifySourceReady(info);
                onVideoInfoReady(info);
                pieces = loaded;
                pieceIndex = 0;
                playPiece();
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
        if (pieces == null || pieceIndex >= pieces.size()) {
            onError(-1, playIndex);
            return;
        }
        VideoPiece piece = pieces.get(pieceIndex);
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
        if (info != null && info.nextIndex != -1) {
            loadVideo(info.nextIndex, -1);
        } else {
            videoView.onPlaybackEnded();
        }
    }

    @Override
    protected void onAddressCompleted() {
        if (pieces != null && pieceIndex + 1 < pieces.size()) {
            pieceIndex++;
            playPiece();
        } else {
            onPlayComplete();
        }
    }

    @Override
    protected void onPlayIndexRequest(int index, int level) {
        if (index == -1) {
            onPlayIndexChanged(playIndex, -1, false);
            return;
        }
        loadVideo(index, level);
    }

    @Override
    public void onRetryClick() {
        loadVideo(playIndex, -1);
    }

    // ---- the series page ----

    /** A part of the page that lives as long as the player (an overlay's console, a dialog center). */
    public void addComponent(Object component) {
        components.add(component);
    }

    /** The danmaku layer follows playback: it runs while the video plays and stops with it. */
    public void addDanmakuController(DanmakuController controller) {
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
     * danmaku layers, anything else to the view.
     */
    public void sendEvent(int event, Bundle extra) {
        if (event == 1002 && extra != null && extra.getInt("setting") == 10) {
            boolean enabled = extra.getInt("value") == 1;
            for (DanmakuController controller : danmakuControllers) {
                controller.setEnabled(enabled);
            }
            return;
        }
        videoView.onEvent(event, extra);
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
        pause();
        videoView.setDLNADeviceName(deviceName);
        videoView.applyDlnaMode(true);
        videoView.showDlnaController();
    }

    /** The jump-play target is an episode of the series: it plays. */
    @Override
    public void onJumpPlay(Object target, int level, boolean userInitiated) {
        if (target instanceof JumpTarget) {
            switchSeriesNo(((JumpTarget) target).getSerialNo());
        }
    }

    /** Another source of the episode: it loads again. */
    @Override
    public void onSwitchSource() {
        onRetryClick();
    }

    /** The ad placement shown over the player; the ad service has no fill, so none (0). */
    public int getCarp() {
        return 0;
    }

    /** Whether the danmaku shows (any layer of it on). */
    public boolean getDanmakuState() {
        for (DanmakuController controller : danmakuControllers) {
            if (controller.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** The series now shown by the page: its id and name go with the play info. */
    public void setSeriesView(SeriesView2 series) {
        VideoInfo info = getPlayInfo();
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

    /** Playback went on after a pause. */
    public void onRestart() {
        for (DanmakuController controller : danmakuControllers) {
            controller.onPlay();
        }
    }

    /** A touch on the video the page did not keep for itself. */
    public void onVideoTouch(MotionEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        for (DanmakuController controller : danmakuControllers) {
            controller.onPlay();
        }
    }

    @Override
    public void pause() {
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
        super.release();
        for (DanmakuController controller : danmakuControllers) {
            controller.release();
        }
    }
}
