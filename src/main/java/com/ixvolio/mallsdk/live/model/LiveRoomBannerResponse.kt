/*
 * Response body with the room's banners for LiveRoomBannerView; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class LiveRoomBannerResponse(val data: List<LiveRoomBannerBean>? = null) : BaseApiResponse()
