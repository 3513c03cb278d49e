/*
 * Response body whose SessionInfo data is nullable, so callers must null-check it first.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class SessionInfoResponse(val data: SessionInfo?) : BaseApiResponse()
