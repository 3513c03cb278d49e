package com.ixvolio.mallsdk.live.model

/**
 * A banner the room shows, opening jumpUrl.
 */
data class LiveRoomBannerBean(val bannerImg: String? = null, val jumpUrl: String? = null)
