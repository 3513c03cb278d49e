package com.brirenix.hanju.media.implement.live;

import android.content.Context;

import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveSource;
import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.LiveApi;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.VideoSourceLoader;
import com.brirenix.hanju.tv_library.webview.bean.LevelVideoPieces;
import com.brirenix.hanju.tv_library.webview.bean.VideoSrcEx2Bean;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.SegmentInfo;
import com.brirenix.tv.info.VideoBean;
import com.brirenix.tv.info.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The live picture of a TV station (or of a programme on it): the station's reference gives its
 * source page, which the web player source resolves into the stream's address.
 */
public class LiveRepository implements VideoBridge.DataSource {

    /** When the programme (or the room's show) on air starts and ends. */
    public static class LiveInfo {
        private final long liveStartTime;
        private final long liveEndTime;

        public LiveInfo(long liveStartTime, long liveEndTime) {
            this.liveStartTime = liveStartTime;
            this.liveEndTime = liveEndTime;
        }

        public long getLiveStartTime() {
            return liveStartTime;
        }

        public long getLiveEndTime() {
            return liveEndTime;
        }
    }

    private final int mStationId;
    private final Program mProgram;
    private WebPlayerSource mSource;
    private VideoInfo mInfo;
    private LiveInfo mLiveInfo;
    private String mTitle;
    private Disposable mRequest;

    public LiveRepository(int stationId, Program program, Context context) {
        mStationId = stationId;
        mProgram = program;
        if (program != null) {
            mTitle = program.getLongTitle();
            mLiveInfo = new LiveInfo(program.getStartTime(), program.getEndTime());
        }
    }

    public void setSource(WebPlayerSource source) {
        mSource = source;
    }

    /** The programme's times, or null on a station without one. */
    public LiveInfo getLiveInfo() {
        return mLiveInfo;
    }

    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    /** A live picture has one item: the index is not used. */
    @Override
    public void loadVideo(int index, final int level, final VideoBridge.SourceCallback callback) {
        if (mRequest != null) {
            mRequest.dispose();
        }
        mRequest = ServiceFactory.create(LiveApi.class).getStationRef(mStationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LiveStation station = result.getStation();
                    List<LiveSource> sources = station != null ? station.getSources() : null;
                    if (mSource == null || sources == null || sources.isEmpty()) {
                        callback.onSourceError(-1, "no source");
                        return;
                    }
                    if (mTitle == null) {
                        mTitle = station.getName();
                    }
                    VideoInfo info = new VideoInfo();
                    info.sid = mProgram != null ? mProgram.getSid() : null;
                    info.videoId = String.valueOf(mStationId);
                    info.title = getTitle();
                    mInfo = info;
                    LiveSource source = sources.get(0);
                    mSource.load(source.getPage(), String.valueOf(mStationId), null, level, source.getSrc(),
                            null, null, null, sourceCallback(info, level, callback));
                }, throwable -> callback.onSourceError(-1, throwable.getMessage()));
    }

    public void onResume() {
        if (mSource != null) {
            mSource.resume();
        }
    }

    public void onPause() {
        if (mSource != null) {
            mSource.pause();
        }
    }

    /**
     * Hands the addresses the web player source resolved to the bridge: the pieces of the quality
     * level asked for (or of the first one), else the single address.
     */
    public static VideoSourceLoader.LoaderCallback sourceCallback(final VideoInfo info, final int level,
            final VideoBridge.SourceCallback callback) {
        return new VideoSourceLoader.LoaderCallback() {
            @Override
            public void onVideoSourceLoaded(List<VideoBean> videoBeans, Map<String, String> headers) {
                List<VideoPiece> pieces = new ArrayList<>();
                if (videoBeans != null && !videoBeans.isEmpty()) {
                    VideoBean chosen = videoBeans.get(0);
                    for (VideoBean bean : videoBeans) {
                        if (bean.getLevel() == level) {
                            chosen = bean;
                        }
                    }
                    info.currentLevel = chosen.getLevel();
                    VideoPiece piece = new VideoPiece();
                    piece.setUrl(chosen.getUrl());
                    piece.setHeaders(headers);
                    pieces.add(piece);
                }
                callback.onSourceReady(info, pieces);
            }

            @Override
            public void onVideoPiecesLoaded(VideoSrcEx2Bean bean) {
                List<VideoPiece> pieces = new ArrayList<>();
                if (bean.getLevels() != null && !bean.getLevels().isEmpty()) {
                    LevelVideoPieces chosen = bean.getLevels().get(0);
                    for (LevelVideoPieces levelPieces : bean.getLevels()) {
                        if (levelPieces.getLevel() == level) {
                            chosen = levelPieces;
                        }
                    }
                    info.currentLevel = chosen.getLevel();
                    for (VideoPiece piece : chosen.getPieces()) {
                        VideoPiece copy = piece.clone();
                        copy.setHeaders(bean.getHeaders());
                        pieces.add(copy);
                    }
                }
                callback.onSourceReady(info, pieces);
            }

            @Override
            public void onLoadError(String errorCode, SegmentInfo segmentInfo) {
                int code;
                try {
                    code = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                callback.onSourceError(code, errorCode);
            }
        };
    }
}
