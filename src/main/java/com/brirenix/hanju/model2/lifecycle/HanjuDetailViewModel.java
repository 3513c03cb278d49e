/*
 * Loads the data a series detail screen shows, each kind into its own live data: the detail, a
 * flash video, paged comments, two program lists and a star rating. loadDetail picks among three
 * sources. The first is a process-wide map of recent network results kept for 60 seconds. The
 * second is local database rows alone, used while the stored series state is still fresh.
 * Otherwise a DetailRequestTask is paired with the local rows through CacheOrNetworkSource.
 * Comment paging keeps an offset and a has-more flag on the instance, so loadComment with reload
 * true starts a fresh sequence.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.net.bean.SeriesComment;
import com.brirenix.hanju.model.net.bean.SeriesCommentResult;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.DetailVideoBean;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;
import com.brirenix.hanju.model2.data.entity.dao.PlayUrlDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesExtraDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesStateDao;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.data.parse.SvrStarRating;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.RatingService;
import com.brirenix.hanju.network.api.SeriesApi;
import com.brirenix.hanju.network.detail.DetailRequestTask;
import com.brirenix.hanju.network.detail.source.CacheOrNetworkSource;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.base.network.NetworkUtil;
import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.network.request.LocalOnlyRequest;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;
import com.ralmeza.common.network.resource.CacheEntry;
import com.ralmeza.common.network.resource.ResponseSource;
import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.response.NetworkResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

public class HanjuDetailViewModel extends ViewModel {

    /**
     * Page size sent with every comment request.
     */
    private static final int DETAIL_COMMENT_REQUEST_COUNT = 30;
    /**
     * 60 × 1000 = 60000 ms. The same window applies to the in-memory map and to the stored series
     * state's refresh time.
     */
    private static final int WHITE_LIST_DETAIL_CACHE_TIME = 60 * 1000;

    /**
     * Static, keyed by series id and shared by all instances. Entries are added on each network
     * load and are not removed in this class.
     */
    private static Map<String, CacheEntry<SeriesDetail>> mCache = new HashMap<>();
    private CacheEntry<SeriesDetail> mCacheResource;
    /**
     * Comments received since the last reload; it is the offset of the next request and the value
     * getCommentCount returns.
     */
    private int mCommentOffset = 0;
    /**
     * Set false once a page comes back empty, which stops further non-reload calls.
     */
    private boolean mCommentHasMore = true;

    private MutableLiveData<NetworkResponse<SeriesDetail>> mDetailData = new MutableLiveData<>();
    private UIResourceLiveData<DetailVideoBean> mDetailVideo = new UIResourceLiveData<>();
    private UIResourceLiveData<SeriesCommentResult> mDetailComment = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrSeriesProgram> mDetailProgram = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrSeriesProgram> mSeriesQxkProgram = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrStarRating> mQueryStarRating = new UIResourceLiveData<>();

    public MutableLiveData<NetworkResponse<SeriesDetail>> getDetailData() {
        return mDetailData;
    }

    public UIResourceLiveData<DetailVideoBean> getDetailVideo() {
        return mDetailVideo;
    }

    public UIResourceLiveData<SvrSeriesProgram> getQxkProgram() {
        return mSeriesQxkProgram;
    }

    public UIResourceLiveData<SeriesCommentResult> getDetailComment() {
        return mDetailComment;
    }

    public int getCommentCount() {
        return mCommentOffset;
    }

    public UIResourceLiveData<SvrSeriesProgram> getDetailProgram() {
        return mDetailProgram;
    }

    /**
     * The result is delivered through mQueryStarRating.
     */
    public void queryStarRating(final String maoyanSeriesId) {
        LiveDataLoader.load(mQueryStarRating, new LiveDataLoader.LoadRequest<SvrStarRating>() {

            @Override
            public Flowable<SvrStarRating> createCall() {
                return ServiceFactory.create(RatingService.class).getStarRating(maoyanSeriesId);
            }

        });
    }

    public UIResourceLiveData<SvrStarRating> getQueryStarRating() {
        return mQueryStarRating;
    }


    public void loadDetail(final String seriesId, final ClickSource source) {
        mCacheResource = mCache.get(seriesId);
        // For example, an entry stored at t is reused for a visit at t+30 s; at t+61 s the code
        // falls through to the database and network paths.
        if (mCacheResource != null
                && (System.currentTimeMillis() - mCacheResource.timestamp < WHITE_LIST_DETAIL_CACHE_TIME)) {
            /*
             * 60s内再次进入详情，直接取上次请求返回的详情，而不是取数据库中的。
             */
            Flowable<NetworkResponse<SeriesDetail>> request = Flowable.just(
                    NetworkResponse.success(mCacheResource.data));
            // The replayed result is labelled as network-sourced, so observers treat it like a
            // fresh response.
            LiveDataLoader.load(mDetailData, request.map(response -> {
                response.source = ResponseSource.NETWORK;
                return response;
            }));
        } else {

            // Builds the detail from three DAO lookups for the id; nothing reaches the network on
            // this path.
            Flowable<NetworkResponse<SeriesDetail>> localOnlyRequest =
                    new LocalOnlyRequest<SeriesDetail>() {

                        @Override
                        public LoadResult<SeriesDetail> loadFromLocal() {
                            SeriesDetail detail = new SeriesDetail();
                            detail.setSeries(SeriesDao.getSeriesView(seriesId));
                            detail.setPlayItems(PlayUrlDao.findBySid(seriesId));
                            detail.setForecasts(SeriesExtraDao.getExtra(seriesId));
                            // Success is reported whatever the lookups returned, including an id
                            // with no stored rows.
                            return LoadResult.success(detail);
                        }

                    }.asFlowable();

            SeriesStateEntity seriesState = SeriesStateDao.getState(seriesId);
            // Takes the network path when there is no state, forum is not 1, rescode equals 10301,
            // or the refresh is older than 60 s; only a forum-1 state with another rescode
            // refreshed within 60 s goes to the local-only branch.
            if (seriesState == null || seriesState.getForum() != 1
                    || seriesState.getRescode() == 10301
                    || System.currentTimeMillis() - seriesState.getRefreshTime() > WHITE_LIST_DETAIL_CACHE_TIME) {

                // Offline, only the local rows are loaded and no network request is built.
                if (!NetworkUtil.isNetworkAvailable()) {
                    LiveDataLoader.load(mDetailData, localOnlyRequest);
                    return;
                }

                final String cacheKey = seriesId;
                Flowable<NetworkResponse<SeriesDetail>> networkRequest = new DetailRequestTask(seriesId, source) {

                    @Override
                    public void onDetailLoaded(SeriesDetail detail) {
                        // Stores each network-loaded detail under its series id, so a return
                        // within 60 s is served by the first branch.
                        CacheEntry<SeriesDetail> entry = new CacheEntry<>(detail);
                        mCache.put(cacheKey, entry);
                    }

                }.asFlowable();
                // The local and network requests are handed together to CacheOrNetworkSource,
                // which feeds mDetailData.
                CacheOrNetworkSource<SeriesDetail> detailSource = new CacheOrNetworkSource<>(localOnlyRequest, networkRequest);
                LiveDataLoader.load(mDetailData, detailSource);
            } else {
                // Local rows are labelled as network-sourced and enriched from the stored state:
                // forum, show-video, and the discovery JSON parsed into Cates.
                LiveDataLoader.load(mDetailData, localOnlyRequest.map(response -> {
                    response.source = ResponseSource.NETWORK;
                    // A null detail skips enrichment and is passed on as it is.
                    if (response.data != null) {
                        response.data.setForum(seriesState.getForum());
                        response.data.setShowVideo(seriesState.getShowVideo());
                        response.data.setDiscovery(JsonUtils.fromJson(seriesState.getDiscovery(), Cates.class));
                    }
                    return response;
                }));
            }
        }
    }


    public void loadFlashVideo(final String seriesId, final int stream) {
        NetworkTransformRequest<DetailVideoBean, SvrSeriesFlashVideo> request =
                new NetworkTransformRequest<DetailVideoBean, SvrSeriesFlashVideo>() {

                    @Override
                    public Flowable<SvrSeriesFlashVideo> createCall() {
                        return ServiceFactory.create(SeriesApi.class)
                                .getFlashVideo(seriesId, stream, null);
                    }

                    @Override
                    public DetailVideoBean transform(SvrSeriesFlashVideo response) {
                        DetailVideoBean detailVideoBean = new DetailVideoBean();
                        detailVideoBean.setData(response);
                        detailVideoBean.setStream(stream);
                        // Only stream 1 counts as HD. For example, stream 1 gives hd true and
                        // stream 2 gives hd false, and the stream value is kept either way.
                        detailVideoBean.setHd(stream == 1);
                        return detailVideoBean;
                    }

                };
        LiveDataLoader.load(mDetailVideo, request);
    }

    public void loadComment(final String seriesId, boolean reload) {
        if (reload) {
            // A reload restarts paging at offset 0 and re-enables paging after an empty page.
            mCommentOffset = 0;
            mCommentHasMore = true;
        }

        if (!mCommentHasMore) {
            // After an empty page, non-reload calls return without touching mDetailComment.
            return;
        }

        NetworkRequest<SeriesCommentResult> request = new NetworkRequest<SeriesCommentResult>() {

            @Override
            public Flowable<SeriesCommentResult> createCall() {
                // The offset is read when the call is created, so after two full pages this
                // requests comments 60–89.
                return ServiceFactory.create(SeriesApi.class)
                        .getComments(seriesId, mCommentOffset, DETAIL_COMMENT_REQUEST_COUNT);
            }

            @Override
            public void onSuccess(SeriesCommentResult response) {
                List<SeriesComment> comments = response.getComments();
                // An empty or null page ends paging and leaves the offset unchanged.
                if (comments == null || comments.isEmpty()) {
                    mCommentHasMore = false;
                    return;
                }

                // The offset advances by the count actually received, not by 30; for example, a
                // page of 12 after one full page moves it from 30 to 42.
                mCommentOffset += comments.size();
            }

        };
        LiveDataLoader.load(mDetailComment, request);
    }

    public void loadProgram(final String seriesId) {
        LiveDataLoader.load(mDetailProgram, new LiveDataLoader.LoadRequest<SvrSeriesProgram>() {
            @Override
            public Flowable<SvrSeriesProgram> createCall() {
                // Both program loaders differ only in the endpoint and in the live data they fill.
                return ServiceFactory.create(SeriesApi.class)
                        .getProgram(seriesId);
            }
        });
    }

    public void loadQxkProgram(final String seriesId) {
        LiveDataLoader.load(mSeriesQxkProgram, new LiveDataLoader.LoadRequest<SvrSeriesProgram>() {
            @Override
            public Flowable<SvrSeriesProgram> createCall() {
                return ServiceFactory.create(SeriesApi.class)
                        .getQxkProgram(seriesId);
            }
        });
    }

}
