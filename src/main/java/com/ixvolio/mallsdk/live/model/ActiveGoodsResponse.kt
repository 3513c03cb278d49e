/*
 * Response body whose data field holds one GoodsInfo, next to BaseApiResponse's inherited fields.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class ActiveGoodsResponse(val data: GoodsInfo) : BaseApiResponse()
