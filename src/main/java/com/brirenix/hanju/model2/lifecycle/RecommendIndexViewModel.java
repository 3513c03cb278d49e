/*
 * Drives the home recommendation screen and the video feed beneath it. Recommend data comes either
 * straight from the network (loadRecommend) or cache-first from raw JSON stored in AppPref
 * (loadRecommendWithLocalData). Both paths are joined with the guess list from FavoriteSyncManager
 * before they reach mRecommend. refreshRecommend throttles reloads with a one-minute per-instance
 * gate and a stored ten-minute request time. changeGuess re-runs the guess step on the value
 * already held. The feed keeps up to 16 recently fetched items, whose ids go with each new feed
 * request.
 */
package com.brirenix.hanju.model2.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.AppSettings;
import com.brirenix.hanju.model.db.GuessSeriesView;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model2.data.bean.helper.FeedHelper;
import com.brirenix.hanju.model2.data.bean.helper.RecommendHelper;
import com.brirenix.hanju.model2.data.parse.SvrFeed;
import com.brirenix.hanju.model2.data.parse.SvrRecommend;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.RecommendApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.sync.repository.FavoriteSyncManager;
import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.network.request.CacheRequest;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;
import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.util.LiveDataUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecommendIndexViewModel extends ViewModel {

    /**
     * AppPref key holding the last raw recommend JSON from the network.
     */
    private static final String CACHE_RECOMMEND_INDEX_JSON = "cache_recommend_index_json";
    /**
     * Maximum number of recent feed items whose ids are sent back to the server.
     */
    private static final int MAX_FETCHED_VIDEO_SIZE = 16;
    /**
     * 600 × 1000 = 600000 ms, ten minutes.
     */
    private static final long INDEX_EXPIRE_TIME_MILLIS = 600 * 1000;

    private UIResourceLiveData<SvrRecommend> mRecommend = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrFeed> mFeed = new UIResourceLiveData<>();

    private List<SrvFeedVideoItem> mFeedList = new ArrayList<>();

    /**
     * Per instance, the last time refreshRecommend passed its one-minute gate; it starts at 0.
     */
    private long mLastRefreshTime;

    /**
     * Set when the cache path creates its network call and read when that result is saved, to
     * measure load cost.
     */
    private long mInitLoadTime;
    /**
     * 60000 ms cap on the reported load cost.
     */
    private static final long MAX_REPORT_COST_TIME = 60 * 1000;

    public UIResourceLiveData<SvrRecommend> getRecommendData() {
        return mRecommend;
    }
    public UIResourceLiveData<SvrFeed> getFeedData() {
        return mFeed;
    }

    public boolean refreshRecommend() {
        // Returns true only when a load is started. The first gate allows one check per 60000 ms
        // per instance, and the check time is stored even when the second gate then refuses.
        if (System.currentTimeMillis() - mLastRefreshTime < 60000L) {
            return false;
        }
        mLastRefreshTime = System.currentTimeMillis();
        long lastUpdateTime = AppPref.get("index_last_request_time", 0L);
        // A missing stored time (default 0) also refuses, so this method needs that time already
        // set elsewhere before it can reload. Example: last request at t, a call at t+5 min
        // returns false; a call at t+11 min stores the new time and loads.
        if (lastUpdateTime <= 0 || System.currentTimeMillis() - lastUpdateTime <= INDEX_EXPIRE_TIME_MILLIS) {
            return false;
        }

        AppPref.put("index_last_request_time", System.currentTimeMillis());
        loadRecommend();
        return true;
    }

    public void loadRecommend() {
        LiveDataLoader.reset(mRecommend);
        NetworkTransformRequest<SvrRecommend, String> request = new NetworkTransformRequest<SvrRecommend, String>() {

            @Override
            public Flowable<String> createCall() {
                return ServiceFactory.create(RecommendApi.class).getRecommend();
            }

            @Override
            public SvrRecommend transform(String response) {
                SvrRecommend recommend = JsonUtils.fromJson(response, SvrRecommend.class);
                // Settings are applied from the parsed object before RecommendHelper.process runs.
                AppSettings.INSTANCE.apply(recommend);
                recommend = RecommendHelper.process(recommend);
                return recommend;
            }

            @Override
            public void saveCallResult(String data) {
                // The raw JSON is saved rather than the processed object, so loadFromLocal repeats
                // the parse and process steps.
                AppPref.put(CACHE_RECOMMEND_INDEX_JSON, data);
            }

        };
        loadRecommendWithGuess(request.asFlowable());
    }

    public void loadRecommendWithLocalData() {
        LiveDataLoader.reset(mRecommend);
        CacheRequest<SvrRecommend, String> cache = new CacheRequest<SvrRecommend, String>() {

            @Override
            public Flowable<String> createCall() {
                // The time is taken when the network call is created, so the reported cost covers
                // the request and its parsing up to the save.
                mInitLoadTime = System.currentTimeMillis();
                return ServiceFactory.create(RecommendApi.class).getRecommend();
            }

            @Override
            public SvrRecommend transform(String response) {
                SvrRecommend recommend = JsonUtils.fromJson(response, SvrRecommend.class);
                AppSettings.INSTANCE.apply(recommend);
                recommend = RecommendHelper.process(recommend);
                return recommend;
            }

            @Override
            public LoadResult<SvrRecommend> loadFromLocal() {
                String json = AppPref.get(CACHE_RECOMMEND_INDEX_JSON, "");
                // No stored JSON yields an empty result.
                if (TextUtils.isEmpty(json)) {
                    return LoadResult.empty(null);
                }
                // Unlike the network transform, this local path does not apply AppSettings.
                SvrRecommend recommend = JsonUtils.fromJson(json, SvrRecommend.class);
                recommend = RecommendHelper.process(recommend);
                return LoadResult.success(recommend);
            }

            @Override
            public void saveCallResult(String data) {
                // 上报首页加载耗时，超过MAX_REPORT_COST_TIME按MAX_REPORT_COST_TIME计
                if (mInitLoadTime > 0) {
                    // Example: a cost of 75000 ms is reported as 60000, while a cost of 0 or less
                    // is not reported.
                    long cost = System.currentTimeMillis() - mInitLoadTime;
                    if (cost > 0) {
                        if (cost > MAX_REPORT_COST_TIME) {
                            cost = MAX_REPORT_COST_TIME;
                        }
                        EventTracker.trackValue(AppContextHolder.getInstance().getContext(), "index_recommend_load_cost", cost);
                    }
                }
                AppPref.put(CACHE_RECOMMEND_INDEX_JSON, data);
            }
        };
        loadRecommendWithGuess(cache.asFlowable());
    }

    private void loadRecommendWithGuess(Flowable<NetworkResponse<SvrRecommend>> data) {
        // combineLatest emits once both sources have emitted, and again whenever either emits, so
        // a later guess list re-sets guesses on the latest recommend response.
        data = Flowable.combineLatest(data, FavoriteSyncManager.getInstance().getGuessList(),
                new BiFunction<NetworkResponse<SvrRecommend>, NetworkResponse<List<GuessSeriesView>>, NetworkResponse<SvrRecommend>>() {

                    @Override
                    public NetworkResponse<SvrRecommend> apply(
                            NetworkResponse<SvrRecommend> recommend,
                            NetworkResponse<List<GuessSeriesView>> favorites)
                            throws Exception {
                        // Mutates the recommend data in place and forwards the same response
                        // object.
                        RecommendHelper.setGuess(recommend.data, favorites.data);
                        return recommend;
                    }

                });
        LiveDataLoader.load(mRecommend, data);
    }

    public void changeGuess() {
        // Applies the favorites to the value mRecommend already holds, on a new thread, and posts
        // the result. Nothing is posted when there is no value, and errors are dropped by the
        // empty handler.
        Flowable.create(new FlowableOnSubscribe<NetworkResponse<SvrRecommend>>() {

            @Override
            public void subscribe(FlowableEmitter<NetworkResponse<SvrRecommend>> emitter)
                    throws Exception {
                SvrRecommend recommend = LiveDataUtil.getData(mRecommend);
                RecommendHelper.setGuess(recommend, FavoriteSyncManager
                        .getInstance().getFavorites());
                if (recommend != null) {
                    emitter.onNext(NetworkResponse.success(recommend));
                }
                emitter.onComplete();
            }

        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetworkResponse<SvrRecommend>>() {
                    @Override
                    public void accept(NetworkResponse<SvrRecommend> recommend)
                            throws Exception {
                        mRecommend.postValue(recommend);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void loadFeed(final Integer lastVideoIndex) {
        LiveDataLoader.reset(mFeed);
        NetworkRequest<SvrFeed> request = new NetworkRequest<SvrFeed>() {

            @Override
            public Flowable<SvrFeed> createCall() {
                // Sends the ids of the stored recent items so the server can leave them out.
                return ServiceFactory.create(RecommendApi.class)
                        .getFeed(lastVideoIndex, FeedHelper.getFetchedIds(mFeedList));
            }

            @Override
            public SvrFeed transform(SvrFeed response) {
                if (response.getVideos() != null && !response.getVideos().isEmpty()) {
                    // Positions restart at 0 for each response, and every item is tagged with that
                    // response's feed request id.
                    int lastIndex = 0;
                    for (SrvFeedVideoItem videoItem : response.getVideos()) {
                        videoItem.setFeedReqId(response.getFeedReqId());
                        videoItem.setFeedIndex(lastIndex++);
                    }
                }
                return response;
            }

            @Override
            public void onSuccess(SvrFeed response) {
                if (response.getVideos() != null) {
                    // New items go to the front, so the list runs newest first.
                    mFeedList.addAll(0, response.getVideos());
                }
                if (mFeedList.size() > MAX_FETCHED_VIDEO_SIZE) {
                    // Keeps the 16 newest items. For example, 10 stored plus 10 new makes 20; the
                    // 10 new and the 6 newest old items remain.
                    mFeedList = mFeedList.subList(0, MAX_FETCHED_VIDEO_SIZE);
                }
            }

        };
        LiveDataLoader.load(mFeed, request);
    }

}
