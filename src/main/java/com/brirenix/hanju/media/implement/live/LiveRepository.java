/*
 * Gives the player a TV station's live stream. loadVideo asks the server for the station's
 * reference on an io thread. Back on the main thread, it hands the first listed source to the
 * WebPlayerSource set through setSource, and VideoSourceLoader's wrapped callback carries the
 * result to the bridge. setSource has to come before loadVideo, or the load reports "no source".
 * The title and times come from the programme when one is given; otherwise the title falls back to
 * the station's name after the first successful load.
 */
package com.brirenix.hanju.media.implement.live;

import android.content.Context;

import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveSource;
import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.LiveApi;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

import java.util.List;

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
        /**
         * Both times are kept exactly as the programme or room gave them; nothing here converts or
         * checks them.
         */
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

    /**
     * Used to request the station's reference, and also as the video id in VideoInfo and the item
     * id passed to the source.
     */
    private final int mStationId;
    /**
     * May be null; then the VideoInfo has no sid and mLiveInfo stays null.
     */
    private final Program mProgram;
    private WebPlayerSource mSource;
    private VideoInfo mInfo;
    private LiveInfo mLiveInfo;
    /**
     * Null until a programme supplies it or a successful load fills it from the station name;
     * getTitle turns null into an empty string.
     */
    private String mTitle;
    /**
     * The running station request, kept so that a new loadVideo can cancel the previous one before
     * its answer arrives.
     */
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
        // Disposing the earlier request means only the latest call's subscriber runs, so an old
        // answer cannot overwrite mInfo or reach an older callback.
        if (mRequest != null) {
            mRequest.dispose();
        }
        mRequest = ServiceFactory.create(LiveApi.class).getStationRef(mStationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LiveStation station = result.getStation();
                    List<LiveSource> sources = station != null ? station.getSources() : null;
                    // A missing web source, a null station and an empty source list all end in the
                    // same -1 error, and mInfo is left as it was.
                    if (mSource == null || sources == null || sources.isEmpty()) {
                        callback.onSourceError(-1, "no source");
                        return;
                    }
                    // A programme title wins; the station name fills in only when none was given,
                    // and once set it is kept for later loads.
                    if (mTitle == null) {
                        mTitle = station.getName();
                    }
                    VideoInfo info = new VideoInfo();
                    info.sid = mProgram != null ? mProgram.getSid() : null;
                    info.videoId = String.valueOf(mStationId);
                    info.title = getTitle();
                    mInfo = info;
                    // Only the first source of the list is used.
                    LiveSource source = sources.get(0);
                    // The source's page and src go to the web source with the station id as the
                    // item id; the wrapped callback brings info and the level back to the bridge.
                    mSource.load(source.getPage(), String.valueOf(mStationId), null, level, source.getSrc(),
                            null, null, null, VideoSourceLoader.sourceCallback(info, level, false, callback));
                }, throwable -> callback.onSourceError(-1, throwable.getMessage()));
    }

    /**
     * onResume and onPause only forward to the web source and do nothing before one is set.
     */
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
}
