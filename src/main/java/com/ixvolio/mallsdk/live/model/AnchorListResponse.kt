/*
 * Response body whose data holds the room's anchors; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class AnchorListResponse(val data: List<Anchor>? = null) : BaseApiResponse()
