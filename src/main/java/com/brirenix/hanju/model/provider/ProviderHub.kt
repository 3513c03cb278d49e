package com.brirenix.hanju.model.provider

import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.stat.EventTracker

/**
 * Counts what happens to the videos of a hot-tab channel (cid): shown, played, liked, commented,
 * collected, shared.
 */
object ProviderHub {

    @JvmStatic
    fun statShow(cid: Int) = stat(cid, "show")

    @JvmStatic
    fun statPlay(cid: Int) = stat(cid, "play")

    @JvmStatic
    fun statLike(cid: Int) = stat(cid, "like")

    @JvmStatic
    fun statSubmitComment(cid: Int) = stat(cid, "comment")

    @JvmStatic
    fun statCollect(cid: Int) = stat(cid, "collect")

    @JvmStatic
    fun statShare(cid: Int) = stat(cid, "share")

    private fun stat(cid: Int, action: String) {
        // Example: statPlay(7) sends event "hot_channel_video_play" with value "7".
        EventTracker.track(AppContextHolder.getInstance().getContext(), "hot_channel_video_$action", cid.toString())
    }
}
