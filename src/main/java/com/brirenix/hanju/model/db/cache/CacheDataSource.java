/*
 * Reads the download cache table through CacheVideoDao, fetched from the application's Room
 * database on each call, and shapes the rows for the cache pages. Each query runs inside
 * Flowable.fromCallable, so the database is read only when subscribed, and again on every new
 * subscription. toItem gives the unfinished summary and each finished series the same start: sid,
 * series name, episode and a list holding the first pid.
 */
package com.brirenix.hanju.model.db.cache;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.CacheQueryResult;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * The offline cache pages' queries on the cache table, each run when subscribed (callers subscribe
 * on the io scheduler).
 */
public class CacheDataSource {

    private static CacheVideoDao dao() {
        return MyApplication.getAppRoomDB().cacheVideoDao();
    }

    /**
     * One item standing for every unfinished download (data null when there is none): the first
     * one's series, state and lengths, the count and pids of all.
     */
    public static Flowable<CacheQueryResult<CacheItem>> queryUnFinishItem() {
        return Flowable.fromCallable(() -> {
            List<DownloadCacheView> videos = dao().getUnFinishVideos();
            // The empty case returns a CacheQueryResult wrapping null rather than null itself,
            // since a null returned from fromCallable would reach subscribers as an error in
            // RxJava 2.
            if (videos.isEmpty()) {
                return new CacheQueryResult<CacheItem>(null);
            }
            DownloadCacheView first = videos.get(0);
            CacheItem item = toItem(first);
            item.setStatus(first.getState());
            item.setCacheLength(first.getCacheLength());
            item.setTotalLength(first.getTotalLength());
            // toItem already added the first video's pid, so the loop starts at index 1. With
            // three unfinished videos the pids end as p0, p1, p2 and the count is 3, while state
            // and lengths stay those of p0 alone.
            for (DownloadCacheView video : videos.subList(1, videos.size())) {
                item.getPids().add(video.getPid());
            }
            item.setVideoCount(videos.size());
            return new CacheQueryResult<>(item);
        });
    }

    /**
     * The finished downloads, one item a series, in the order the series were first cached.
     */
    public static Flowable<List<CacheItem>> queryFinishedItems() {
        return Flowable.fromCallable(() -> {
            // LinkedHashMap keeps the sids in the order the DAO first returns them, so grouping
            // does not reorder the list.
            Map<String, CacheItem> items = new LinkedHashMap<>();
            for (DownloadCacheView video : dao().getFinishedVideos()) {
                CacheItem item = items.get(video.getSid());
                if (item == null) {
                    item = toItem(video);
                    item.setStatus(video.getState());
                    items.put(video.getSid(), item);
                } else {
                    item.getPids().add(video.getPid());
                }
                // Count and lengths are redone for every video. A series with videos of cached
                // length 10 and 20 ends with count 2 and a cacheLength 30 more than a new
                // CacheItem starts with, while its state stays the first video's.
                item.setVideoCount(item.getPids().size());
                item.setCacheLength(item.getCacheLength() + video.getCacheLength());
                item.setTotalLength(item.getTotalLength() + video.getTotalLength());
            }
            return new ArrayList<>(items.values());
        });
    }

    /**
     * The cached episodes of the series sid, by episode number.
     */
    public static Flowable<List<SelectableCacheItem>> query(String sid) {
        return Flowable.fromCallable(() -> {
            List<SelectableCacheItem> items = new ArrayList<>();
            for (DownloadCacheView video : dao().findBySid(sid)) {
                SelectableCacheItem item = new SelectableCacheItem();
                item.setCacheView(video);
                items.add(item);
            }
            return items;
        });
    }

    public static Flowable<CacheQueryResult<List<DownloadCacheView>>> queryUnFinishVideos() {
        return Flowable.fromCallable(() -> new CacheQueryResult<>(dao().getUnFinishVideos()));
    }

    private static CacheItem toItem(DownloadCacheView video) {
        CacheItem item = new CacheItem();
        item.setSid(video.getSid());
        item.setSeriesName(video.getSeriesName());
        item.setEpisodeNo(video.getSerialNo());
        List<String> pids = new ArrayList<>();
        pids.add(video.getPid());
        item.setPids(pids);
        return item;
    }
}
