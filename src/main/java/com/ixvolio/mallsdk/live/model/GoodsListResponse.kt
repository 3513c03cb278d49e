/*
 * Response body with the session's goods; data defaults to an empty list, never null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class GoodsListResponse(val data: List<GoodsInfo> = emptyList()) : BaseApiResponse()
