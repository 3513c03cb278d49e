/*
 * Response body whose data field is declared non-null and holds a FollowBean payload.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class FollowResponse(val data: FollowBean) : BaseApiResponse()
