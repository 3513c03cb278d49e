/*
 * Response body with the suggested comments; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class SwiftMsgResponse(val data: List<SwiftMsgBean>? = null) : BaseApiResponse()
