/*
 * Response body whose data field is declared non-null and holds a RedLotteryResult.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class RedLotteryResultResponse(val data: RedLotteryResult) : BaseApiResponse()
