/*
 * Calls the callback on the main thread after a follow request reports success200().
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute

internal class FollowCallback(private val callback: () -> Unit) : ApiCallback<BaseApiResponse> {

    override fun onResponse(response: BaseApiResponse) {
        // Success is checked before posting, so failed responses never schedule main-thread work.
        if (response.success200()) {
            postMainExecute {
                callback()
            }
        }
    }
}
