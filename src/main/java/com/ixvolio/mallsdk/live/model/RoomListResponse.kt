/*
 * Response body with the room list; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class RoomListResponse(val data: List<RoomInfo>? = null) : BaseApiResponse()
