package com.brirenix.hanju.data.like;

import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;

/**
 * Sends a like, or its cancel, of a short video (by gvid) to the server.
 */
public class LikeActionProvider {

    public static void like(String gvid, int videoType) {
        RequestHelper.subscribe(ServiceFactory.create(VideoApi.class).likeVideo(gvid, videoType));
    }

    public static void unlike(String gvid) {
        RequestHelper.subscribe(ServiceFactory.create(VideoApi.class).cancelLikeVideo(gvid));
    }
}
