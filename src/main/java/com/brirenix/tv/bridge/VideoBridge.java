package com.brirenix.tv.bridge;

import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.BaseVideoBridge;
import com.brirenix.tv.view.ControllerVideoView;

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
    }

    public interface SourceCallback {

        /** The pieces play one after another; most items have one. */
        void onSourceReady(VideoInfo info, List<VideoPiece> pieces);

        void onSourceError(int code, String msg);
    }

    protected final T videoSource;
    private List<VideoPiece> pieces;
    private int pieceIndex;
    private int playIndex = -1;
    private boolean started;

    public VideoBridge(T videoSource, ControllerVideoView videoView, VideoConfig config) {
        this(videoSource, videoView, config, 0);
    }

    /**
     * @param mode how the page shows the player (0 a page of its own, 1 a series page)
     */
    public VideoBridge(T videoSource, ControllerVideoView videoView, VideoConfig config, int mode) {
        super(videoView, config);
        this.videoSource = videoSource;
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
        return videoSource.getCurrentInfo();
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
}
