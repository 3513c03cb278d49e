/*
 * Response body mapping string keys to lists of past chat messages; data defaults to null.
 */
package com.ixvolio.mallsdk.live.model

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

data class ReplayBarrageMessageResponse(val data: Map<String, List<ReplayBarrageMessage>>? = null) : BaseApiResponse()
