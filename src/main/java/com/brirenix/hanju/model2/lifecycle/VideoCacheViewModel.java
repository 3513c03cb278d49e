/*
 * loadPlayItems reads a series' PlayItemView rows through LitePal, sorted by serialNo, into
 * mPlayItemViewData. cache and cacheAll add download tasks through CacheFileUtils on the IO
 * scheduler. They start caching only when at least one task was added, and report the outcome as a
 * CacheActionResult in mCacheActionResultData. cacheAll works from the list already held in
 * mPlayItemViewData, so it queues nothing unless loadPlayItems has delivered a list first.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.response.NetworkResponse;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * The cache screen: a series' episodes as stored (cache 1 = may be cached), and adding one or all
 * of them to the download queue at a quality level.
 */
public class VideoCacheViewModel extends ViewModel {

    private final UIResourceLiveData<List<PlayItemView>> mPlayItemViewData = new UIResourceLiveData<>();
    private final UIResourceLiveData<CacheActionResult> mCacheActionResultData = new UIResourceLiveData<>();

    public UIResourceLiveData<List<PlayItemView>> getPlayItemViewData() {
        return mPlayItemViewData;
    }

    public UIResourceLiveData<CacheActionResult> getCacheActionResultData() {
        return mCacheActionResultData;
    }

    public void loadPlayItems(String sid) {
        // sid is bound as a query parameter rather than joined into the SQL string; rows come back
        // in serialNo order.
        LiveDataLoader.load(mPlayItemViewData, () -> Flowable.fromCallable(() ->
                DataSupport.where("sid = ?", sid).order("serialNo").find(PlayItemView.class))
                .subscribeOn(Schedulers.io()));
    }

    /** Queues the episode at position. */
    public void cache(PlayItemView item, int position, int level) {
        LiveDataLoader.load(mCacheActionResultData, () -> Flowable.fromCallable(() -> {
            // A null item, or a cache value other than 1, is never offered to addCacheTask; the
            // result then reports both cacheable and added as false.
            boolean cacheable = item != null && item.getCache() == 1;
            boolean added = cacheable && CacheFileUtils.addCacheTask(item, level);
            if (added) {
                CacheFileUtils.startCache(LitePalApplication.getContext());
            }
            // For example, an item with cache 1 that addCacheTask refuses gives added false,
            // cacheable true, the third flag false for a single-item action, and the position as
            // passed.
            return new CacheActionResult(added, cacheable, false, position);
        }).subscribeOn(Schedulers.io()));
    }

    /** Queues every episode shown that may be cached. */
    public void cacheAll(int level) {
        // The list is taken on the calling thread before the load starts, so items delivered later
        // are not included.
        NetworkResponse<List<PlayItemView>> shown = mPlayItemViewData.getValue();
        List<PlayItemView> items = shown == null ? null : shown.data;
        LiveDataLoader.load(mCacheActionResultData, () -> Flowable.fromCallable(() -> {
            boolean added = false;
            if (items != null) {
                for (PlayItemView item : items) {
                    // Items whose cache is not 1 are skipped, and added becomes true once any one
                    // task is added. Of three cacheable items where only one is accepted, added is
                    // true and startCache runs once.
                    if (item.getCache() == 1 && CacheFileUtils.addCacheTask(item, level)) {
                        added = true;
                    }
                }
            }
            if (added) {
                CacheFileUtils.startCache(LitePalApplication.getContext());
            }
            // For the whole-list action, cacheable is always reported true and position -1. A
            // missing or empty list gives added false, and startCache is not called.
            return new CacheActionResult(added, true, true, -1);
        }).subscribeOn(Schedulers.io()));
    }
}
