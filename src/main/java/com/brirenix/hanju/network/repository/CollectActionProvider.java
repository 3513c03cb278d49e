package com.brirenix.hanju.network.repository;

import com.brirenix.hanju.model.bean.SelectableVideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.CollectionApi;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collecting short videos: sends each collect and cancel to the server and remembers which
 * videos (by gvid) are collected, from the collection pages loaded and the changes made since.
 */
public class CollectActionProvider {

    /**
     * Concurrent, since the set is read and changed from any thread; it holds the gvids of
     * collected videos.
     */
    private static final Set<String> sCollected = ConcurrentHashMap.newKeySet();

    public static boolean isCollected(String gvid) {
        // A null gvid is never collected.
        return gvid != null && sCollected.contains(gvid);
    }

    /**
     * @param from where the video was collected ("list", "player")
     */
    public static void collect(HotVideoItem video, String from) {
        // A video without a gvid is ignored, and no request is sent.
        if (video == null || video.getGvid() == null) {
            return;
        }
        // The set changes at once, before the server answers, so isCollected reflects it right
        // away.
        sCollected.add(video.getGvid());
        RequestHelper.subscribe(ServiceFactory.create(CollectionApi.class).collectVideo(video.getGvid(), from));
    }

    public static void uncollect(HotVideoItem video) {
        if (video == null || video.getGvid() == null) {
            return;
        }
        // Removed at once, before the server answers.
        sCollected.remove(video.getGvid());
        RequestHelper.subscribe(ServiceFactory.create(CollectionApi.class).cancelCollectVideo(video.getGvid()));
    }

    /**
     * Videos removed from the collection screen, which sent their removal itself.
     */
    public static void onRemoved(List<SelectableVideoItem> items) {
        // Only the local set changes; no request is sent here.
        for (SelectableVideoItem item : items) {
            if (item.getVideo() != null && item.getVideo().getGvid() != null) {
                sCollected.remove(item.getVideo().getGvid());
            }
        }
    }

    /**
     * A page of the user's collection as loaded from the server.
     */
    public static void update(SvrCollection collection) {
        // Adds only: a page is part of the collection, so videos missing from it are not removed.
        if (collection == null || collection.getVideos() == null) {
            return;
        }
        for (HotVideoItem video : collection.getVideos()) {
            if (video.getGvid() != null) {
                sCollected.add(video.getGvid());
            }
        }
    }
}
