/*
 * Supplies a short video to its player in two steps. First, loadDetail fetches the detail by gvid
 * on an io thread, stores it and builds the shared VideoInfo. It also publishes loading, then
 * success or error, to ShortVideoViewModel, and runs its callback on success. Only after that can
 * loadVideo pick a paragraph and hand it to the WebPlayerSource. setVideo clears the detail and
 * info, so loadDetail must run again before the next loadVideo. keepRecord writes the stop
 * position to the local history table; release cancels the pending request and releases the player
 * source.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.network.response.NetworkResponse;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A short video's data for its player: the detail (video, author, tags, paragraphs) from the
 * server, shared with the page's detail fragments through ShortVideoViewModel, and each
 * paragraph resolved into addresses by the WebPlayerSource.
 */
public class ShortVideoRepo implements VideoBridge.DataSource {

    /**
     * Its activity scopes the ShortVideoViewModel, so the fragment must be attached when
     * loadDetail runs, since requireActivity throws otherwise.
     */
    protected final Fragment fragment;
    private final String mFrom;
    /**
     * When true, loadDetail leaves the view model's detail untouched; the gvid-only constructor
     * always sets it false.
     */
    private final boolean mSkipRefresh;
    private final int mPageSrc;
    private HotVideoItem mVideo;
    /**
     * Key of the current video: loadDetail requests it, it becomes the VideoInfo's id, and it keys
     * the history row.
     */
    private String mGvid;
    private SvrShortVideo mDetail;
    private VideoInfo mInfo;
    private WebPlayerSource mPlayerSource;
    /**
     * The running detail request; a new loadDetail or release disposes it.
     */
    private Disposable mDetailRequest;

    /**
     * The video must not be null, since its gvid is read at once.
     */
    public ShortVideoRepo(Fragment fragment, HotVideoItem video, String from, boolean skipRefresh, int pageSrc) {
        this.fragment = fragment;
        this.mVideo = video;
        this.mGvid = video.getGvid();
        this.mFrom = from;
        this.mSkipRefresh = skipRefresh;
        this.mPageSrc = pageSrc;
    }

    /**
     * Starts with only a gvid: mVideo stays null until a detail arrives that carries a video, so
     * createInfo has no title or extra_video until then.
     */
    public ShortVideoRepo(Fragment fragment, String gvid, String from, int pageSrc) {
        this.fragment = fragment;
        this.mGvid = gvid;
        this.mFrom = from;
        this.mSkipRefresh = false;
        this.mPageSrc = pageSrc;
    }

    public void setPlayerSource(WebPlayerSource playerSource) {
        mPlayerSource = playerSource;
    }

    public HotVideoItem getCurrentVideo() {
        return mVideo;
    }

    public SvrShortVideo getDetail() {
        return mDetail;
    }

    public String getFrom() {
        return mFrom;
    }

    public int getPageSrc() {
        return mPageSrc;
    }

    /** Another video is to play: its detail is loaded afresh. */
    public void setVideo(HotVideoItem video) {
        // Clearing mDetail and mInfo makes loadVideo report "no source" until loadDetail finishes
        // for the new gvid.
        mVideo = video;
        mGvid = video.getGvid();
        mDetail = null;
        mInfo = null;
    }

    private ShortVideoViewModel getViewModel() {
        return new ViewModelProvider(fragment.requireActivity()).get(ShortVideoViewModel.class);
    }

    /**
     * Loads the detail of the current video; onLoaded runs once it is there. The detail pages get
     * it too, unless the page was opened with skipRefresh (they then keep what they were given).
     */
    public void loadDetail(Runnable onLoaded) {
        if (mDetailRequest != null) {
            mDetailRequest.dispose();
        }
        final ShortVideoViewModel viewModel = getViewModel();
        if (!mSkipRefresh) {
            // The detail pages see a loading state first, then success or error from the request
            // below.
            viewModel.getVideoDetail().setValue(NetworkResponse.loading(null));
        }
        // The gvid is captured so that a reply for an earlier video can be told apart after
        // setVideo.
        final String gvid = mGvid;
        mDetailRequest = ServiceFactory.create(VideoApi.class).getShortVideo(gvid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    // A reply whose gvid no longer matches is dropped: after setVideo switches
                    // from a to b, a late answer for a neither stores anything nor runs onLoaded.
                    if (!gvid.equals(mGvid)) {
                        return;
                    }
                    mDetail = detail;
                    if (detail.getVideo() != null) {
                        // The server's copy replaces the list item, so the title, thumb and
                        // extra_video come from fresh data; a detail without a video keeps the old
                        // item.
                        mVideo = detail.getVideo();
                    }
                    mInfo = createInfo(detail);
                    if (!mSkipRefresh) {
                        viewModel.getVideoDetail().setValue(NetworkResponse.success(detail));
                    }
                    // onLoaded runs only on success; on error it is skipped and only the view
                    // model receives the message.
                    onLoaded.run();
                }, error -> {
                    if (!mSkipRefresh) {
                        viewModel.getVideoDetail().setValue(NetworkResponse.error(error.getMessage(), null));
                    }
                });
    }

    private VideoInfo createInfo(SvrShortVideo detail) {
        VideoInfo info = new VideoInfo();
        info.videoId = mGvid;
        if (mVideo != null) {
            info.title = mVideo.getTitle();
            // The extras hand the video, author, tags, from string and getDanmu value to whatever
            // reads this VideoInfo; the tags are copied into an ArrayList so a Serializable list
            // is stored.
            info.extras.putSerializable("extra_video", mVideo);
        }
        if (detail.getAuthor() != null) {
            info.extras.putSerializable("extra_author", detail.getAuthor());
        }
        if (detail.getTags() != null) {
            info.extras.putSerializable("extra_video_tags", new ArrayList<>(detail.getTags()));
        }
        info.extras.putString("extra_from", mFrom);
        info.extras.putInt("extra_danmu", detail.getDanmu());
        return info;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    /** The video's paragraphs play one after another; index -1 is the first. */
    @Override
    public void loadVideo(int index, final int level, final VideoBridge.SourceCallback callback) {
        List<VideoParagraph> paragraphs = mDetail != null ? mDetail.getParagraphs() : null;
        // The detail and the info must both be present, so a loadDetail for the current gvid has
        // to have succeeded first.
        if (mInfo == null || paragraphs == null || paragraphs.isEmpty() || mPlayerSource == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        // With three paragraphs, index -1 or 7 plays 0 with prev -1 and next 1, and index 2 plays
        // 2 with prev 1 and next -1.
        final int current = index < 0 || index >= paragraphs.size() ? 0 : index;
        VideoParagraph paragraph = paragraphs.get(current);
        // The shared mInfo is changed in place, so getCurrentInfo shows the new position at once.
        final VideoInfo info = mInfo;
        info.currentIndex = current;
        info.prevIndex = current > 0 ? current - 1 : -1;
        info.nextIndex = current + 1 < paragraphs.size() ? current + 1 : -1;
        // The paragraph's pid is the item id, and the gvid is passed alongside it.
        mPlayerSource.load(paragraph.getPage(), paragraph.getPid(), mGvid, level, paragraph.getSrc(), null,
                null, null, VideoSourceLoader.sourceCallback(info, level, false, callback));
    }

    /** The video's play record (one row a video, type 1) says where it stopped, now. */
    @Override
    public void keepRecord(VideoInfo info, int position, int duration) {
        // Deleting by gvid before the insert leaves a single row per video, holding the latest
        // stop.
        VideoPlayHistoryView history = new VideoPlayHistoryView();
        history.setGvid(info.videoId);
        history.setName(info.title);
        history.setThumb(mVideo != null ? mVideo.getThumb() : null);
        history.setType(1);
        history.setLastPlayTime(position);
        history.setTotalDuration(duration);
        history.setWatchTime(System.currentTimeMillis());
        // The watch time and end time share one timestamp, read once.
        history.setLastPlayEndTime(history.getWatchTime());
        VideoPlayHistoryDao dao = MyApplication.getAppRoomDB().getVideoPlayHistoryDao();
        dao.deleteByGvid(info.videoId);
        dao.insert(history);
    }

    /** The watch record of currentInfo was updated (remoteUpdateTime: when). */
    public void onRecordUpdate(VideoInfo currentInfo, long remoteUpdateTime, boolean success) {
    }

    /**
     * Cancels a pending detail request so its callback will not run, then releases the web source;
     * the view model keeps whatever value it last held.
     */
    public void release() {
        if (mDetailRequest != null) {
            mDetailRequest.dispose();
        }
        if (mPlayerSource != null) {
            mPlayerSource.release();
        }
    }
}
