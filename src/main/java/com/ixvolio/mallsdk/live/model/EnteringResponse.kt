/*
 * Response body whose data field is declared non-null and holds the RoomInfo payload.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class EnteringResponse(val data: RoomInfo) : BaseApiResponse()
