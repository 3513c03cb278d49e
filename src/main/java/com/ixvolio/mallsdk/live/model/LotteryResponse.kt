/*
 * Response body whose LotteryInfo data is nullable, so callers must null-check it before reading.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class LotteryResponse(val data: LotteryInfo?) : BaseApiResponse()
