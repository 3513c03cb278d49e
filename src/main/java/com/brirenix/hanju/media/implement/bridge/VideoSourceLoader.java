/*
 * Feeds the series page's player one episode at a time. loadVideo fetches the series detail from
 * the server once and caches it until retry clears it. loadEpisode then picks the episode, builds
 * its play info and either plays a downloaded file or asks the web player source to resolve the
 * episode page. sourceCallback turns that answer into pieces and writes the chosen level into the
 * same info kept in mInfo. load and retry switch series or episode by reloading with the last
 * callback the bridge gave.
 */
package com.brirenix.hanju.media.implement.bridge;

import android.app.Activity;
import android.content.Context;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.model2.data.parse.SvrPlayItem;
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SeriesApi;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.VideoSourceLoader.LoaderCallback;
import com.brirenix.hanju.tv_library.webview.bean.LevelVideoPieces;
import com.brirenix.hanju.tv_library.webview.bean.VideoSrcEx2Bean;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.SegmentInfo;
import com.brirenix.tv.info.VideoBean;
import com.brirenix.tv.info.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The episodes of one series for the series page's player: loads the series' episode list from
 * the server, starts at the episode numbered pos, and resolves each episode's page into addresses
 * with the web player source. The page, its dialogs and the player type are the page's; the
 * episodes need none of them.
 */
public class VideoSourceLoader implements VideoBridge.DataSource {

    private final String mRefer;
    private final String mSource;
    private final int mMediaBlockId;
    private String mSid;
    /**
     * Serial number (not list index) of the episode to start at; it is used only when loadVideo
     * gets an index outside the list.
     */
    private int mPos;
    private WebPlayerSource mPlayerSource;
    /**
     * Cached series detail; null means the next loadVideo fetches it from the server first.
     */
    private SvrSeriesDetail mDetail;
    private VideoInfo mInfo;
    private Disposable mDetailRequest;
    /**
     * The bridge's callback from the latest loadVideo, kept so retry can reload without the bridge
     * asking. Before the first loadVideo, retry only stores sid and pos.
     */
    private VideoBridge.SourceCallback mLastCallback;

    public VideoSourceLoader(Activity activity, Context context, String sid, int pos, String refer,
                             String source, int mediaBlockId, DialogFragmentCenter dialogCenter, int type) {
        mSid = sid;
        mPos = pos;
        mRefer = refer;
        mSource = source;
        mMediaBlockId = mediaBlockId;
    }

    public void setWebPlayerSource(WebPlayerSource source) {
        mPlayerSource = source;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    /** The episode at index, as the series page's operations name it; null when there is none. */
    public JumpTarget getJumpTarget(int index) {
        List<SvrPlayItem> items = mDetail != null ? mDetail.getPlayItems() : null;
        // An index out of range, or a call before the detail has arrived, gives null; for example,
        // index 3 of three episodes.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        SvrPlayItem item = items.get(index);
        JumpTarget target = new JumpTarget();
        target.setSid(mSid);
        target.setSerialNo(item.getSerialNo());
        target.setTitle(item.getTitle());
        target.setUpdateTime(item.getPublishTime());
        target.setCache(item.getCache());
        return target;
    }

    /** Loads the series again from the start, at the episode numbered pos. */
    public void retry(String sid, int pos) {
        mSid = sid;
        mPos = pos;
        mDetail = null;
        // Index -1 makes loadEpisode look the episode up by its serial number mPos.
        if (mLastCallback != null) {
            loadVideo(-1, -1, mLastCallback);
        }
    }

    /** Plays the episode numbered pos of the series sid; nothing to do when it is the one selected. */
    public void load(String sid, int pos) {
        // Compares serial numbers: asking again for the episode already selected keeps its detail
        // and playback, while any other sid or pos reloads the whole series.
        if (sid != null && sid.equals(mSid) && mInfo != null && mInfo.seriesIndex == pos) {
            return;
        }
        retry(sid, pos);
    }

    @Override
    public void loadVideo(final int index, final int level, final VideoBridge.SourceCallback callback) {
        mLastCallback = callback;
        if (mDetail == null) {
            // A newer fetch replaces one still in flight, whose result is then dropped.
            if (mDetailRequest != null) {
                mDetailRequest.dispose();
            }
            // The sid is captured so that a detail arriving after retry switched series is ignored
            // instead of overwriting the new one.
            final String sid = mSid;
            mDetailRequest = ServiceFactory.create(SeriesApi.class).getDetail(sid, mRefer, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detail -> {
                        if (!sid.equals(mSid)) {
                            return;
                        }
                        mDetail = detail;
                        loadEpisode(index, level, callback);
                    }, error -> callback.onSourceError(-1, error.getMessage()));
            return;
        }
        loadEpisode(index, level, callback);
    }

    private void loadEpisode(int index, final int level, final VideoBridge.SourceCallback callback) {
        List<SvrPlayItem> items = mDetail.getPlayItems();
        // No episodes, or no web player source, ends the load with an error before any play info
        // is replaced.
        if (items == null || items.isEmpty() || mPlayerSource == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        int current = index;
        // The episode is then found by serial number: the last item numbered mPos wins, and no
        // match means the first episode. For example, serial numbers 1, 2, 3 with mPos 2 and index
        // -1 give index 1.
        if (current < 0 || current >= items.size()) {
            current = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getSerialNo() == mPos) {
                    current = i;
                }
            }
        }
        final VideoInfo info = buildInfo(items, current);
        // Replaced before the address resolves, so getCurrentInfo and the player info provider
        // already see the new episode.
        mInfo = info;
        SvrPlayItem item = items.get(current);
        // A downloaded episode plays its file; only the others are resolved from their page.
        String cached = LogDirectory.resolve(LogDirectory.getPath(item.getPid()));
        if (cached != null) {
            VideoPiece piece = new VideoPiece();
            piece.setUrl(cached);
            callback.onSourceReady(info, Collections.singletonList(piece));
            return;
        }
        // lastByDefault is true, so when no quality level matches level, the last listed one is
        // played.
        mPlayerSource.load(item.getSrcUrl(), item.getPid(), null, level, info.sourceType, null,
                item.getSources(), null, sourceCallback(info, level, true, callback));
    }

    /**
     * Hands the addresses the web player source resolved to the bridge: the pieces of the quality
     * level asked for (or of the last level when lastByDefault, else of the first one), else the
     * single address.
     */
    public static LoaderCallback sourceCallback(final VideoInfo info, final int level,
            final boolean lastByDefault, final VideoBridge.SourceCallback callback) {
        return new LoaderCallback() {
            @Override
            public void onVideoSourceLoaded(List<VideoBean> videoBeans, Map<String, String> headers) {
                List<VideoPiece> pieces = new ArrayList<>();
                if (videoBeans != null && !videoBeans.isEmpty()) {
                    // The default is the first or last entry; any entry whose level equals level
                    // then replaces it, with the last such entry winning. For example, levels 1,
                    // 2, 3 asked for 5 give 3 when lastByDefault, else 1.
                    VideoBean chosen = videoBeans.get(lastByDefault ? videoBeans.size() - 1 : 0);
                    for (VideoBean bean : videoBeans) {
                        if (bean.getLevel() == level) {
                            chosen = bean;
                        }
                    }
                    // Records on the shared play info the level actually played, which may differ
                    // from the one asked for.
                    info.currentLevel = chosen.getLevel();
                    VideoPiece piece = new VideoPiece();
                    piece.setUrl(chosen.getUrl());
                    piece.setHeaders(headers);
                    pieces.add(piece);
                }
                // No addresses still reports success, with an empty piece list.
                callback.onSourceReady(info, pieces);
            }

            @Override
            public void onVideoPiecesLoaded(VideoSrcEx2Bean bean) {
                List<VideoPiece> pieces = new ArrayList<>();
                if (bean.getLevels() != null && !bean.getLevels().isEmpty()) {
                    LevelVideoPieces chosen = bean.getLevels().get(lastByDefault ? bean.getLevels().size() - 1 : 0);
                    for (LevelVideoPieces levelPieces : bean.getLevels()) {
                        if (levelPieces.getLevel() == level) {
                            chosen = levelPieces;
                        }
                    }
                    info.currentLevel = chosen.getLevel();
                    for (VideoPiece piece : chosen.getPieces()) {
                        // Each piece is copied before it gets the bean's headers, so the resolved
                        // level's own pieces are left untouched.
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
                    // Error codes arrive as text: numeric ones such as "404" pass on as 404 and
                    // anything else as -1, with the original text as the message.
                    code = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                callback.onSourceError(code, errorCode);
            }
        };
    }

    private VideoInfo buildInfo(List<SvrPlayItem> items, int current) {
        VideoInfo info = new VideoInfo();
        info.sid = mSid;
        info.seriesId = mSid;
        if (mDetail.getSeries() != null) {
            info.seriesName = mDetail.getSeries().getName();
            info.sourceType = mDetail.getSeries().getSource();
            info.thumb = mDetail.getSeries().getImage();
            info.description = mDetail.getSeries().getConerMemo();
            info.source = mDetail.getSeries().getDetailMemo();
        }
        SvrPlayItem item = items.get(current);
        // serialCount holds the current episode's serial number, not the number of episodes.
        info.serialCount = item.getSerialNo();
        info.title = item.getTitle();
        info.position = current;
        info.currentIndex = current;
        info.seriesIndex = item.getSerialNo();
        // The first episode gets prev -1 and the last gets next -1; with five episodes at index 4,
        // prev is 3 and next is -1.
        info.prevIndex = current > 0 ? current - 1 : -1;
        info.nextIndex = current + 1 < items.size() ? current + 1 : -1;
        info.serialNos = new int[items.size()];
        info.indexValues = new int[items.size()];
        info.episodeNameArray = new String[items.size()];
        // Every episode can be picked (0: normal) in the player's episode picker.
        info.states = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // serialNos and indexValues both hold the serial numbers, parallel to the episode
            // list.
            info.serialNos[i] = items.get(i).getSerialNo();
            info.indexValues[i] = items.get(i).getSerialNo();
            info.episodeNameArray[i] = items.get(i).getTitle();
        }
        // The episode's pid also names its downloaded file and is passed to the web player lookup.
        info.videoId = item.getPid();
        // The page's context travels with the play info in its extras under these keys.
        info.extras.putString("extra_refer", mRefer);
        info.extras.putString("extra_source", mSource);
        info.extras.putInt("extra_media_block_id", mMediaBlockId);
        // An episode's danmaku are liked, disliked and reported as the series' ("hanju").
        info.extras.putString("extra_danmaku_style", "hanju");
        return info;
    }

    /** The series' play record (one row a series) names the episode and where it stopped, now. */
    @Override
    public void keepRecord(VideoInfo info, int position, int duration) {
        VideoPlayHistoryView history = new VideoPlayHistoryView();
        history.setSid(info.sid);
        history.setName(info.seriesName);
        history.setImage(info.thumb);
        history.setConerMemo(info.description);
        history.setDetailMeno(info.source);
        history.setSeriesItemId(info.seriesIndex);
        history.setLastPlayTime(position);
        history.setTotalDuration(duration);
        history.setWatchTime(System.currentTimeMillis());
        // The end time equals the watch time just stamped; both are the current wall clock in
        // milliseconds.
        history.setLastPlayEndTime(history.getWatchTime());
        VideoPlayHistoryDao dao = MyApplication.getAppRoomDB().getVideoPlayHistoryDao();
        // Deleting by sid before inserting keeps one row per series, so the newest episode and
        // position replace the last.
        dao.deleteBySid(info.sid);
        dao.insert(history);
    }

    public void release() {
        // Stops an unfinished detail fetch so its callback no longer runs, then frees the web
        // player source.
        if (mDetailRequest != null) {
            mDetailRequest.dispose();
        }
        if (mPlayerSource != null) {
            mPlayerSource.release();
        }
    }
}
