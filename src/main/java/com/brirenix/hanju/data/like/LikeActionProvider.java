package com.brirenix.hanju.data.like;

import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;

/**
 * Sends a like, or its cancel, of a short video (by gvid) to the server, and keeps it on this
 * device (LikeStateProvider).
 */
public class LikeActionProvider {

    /**
     * The like is kept on the device at once, without waiting for the server; nothing here reverts
     * it if the request fails.
     */
    public static void like(String gvid, int videoType) {
        RequestHelper.subscribe(ServiceFactory.create(VideoApi.class).likeVideo(gvid, videoType));
        LikeStateProvider.saveLike(gvid);
    }

    /**
     * A cancel sends only the gvid, with no video type.
     */
    public static void unlike(String gvid) {
        RequestHelper.subscribe(ServiceFactory.create(VideoApi.class).cancelLikeVideo(gvid));
        LikeStateProvider.cancelLike(gvid);
    }
}
