/*
 * Response body with a replay's goods; data defaults to an empty list, never null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class ReplayGoodsResponse(val data: List<ReplayGoods> = emptyList()) : BaseApiResponse()
