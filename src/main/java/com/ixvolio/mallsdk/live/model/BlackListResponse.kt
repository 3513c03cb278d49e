/*
 * Response body whose data holds the room's black list; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class BlackListResponse(val data: List<Black>? = null) : BaseApiResponse()
