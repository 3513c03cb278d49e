/*
 * Response body whose data field is declared non-null and holds the UploadImage payload.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class UploadImageResponse(val data: UploadImage) : BaseApiResponse()
