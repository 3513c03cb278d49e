/*
 * Runs the caller-supplied action only when a follow request's response passes success200();
 * unlike its siblings it touches no view model.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute

/**
 * 关注直播间返回处理
 */
internal class FollowCallback(
    private val callback: () -> Unit
) : ApiCallback<BaseApiResponse> {
    override fun onResponse(response: BaseApiResponse) {
        if (response.success200())
            postMainExecute { callback() }
    }
}
