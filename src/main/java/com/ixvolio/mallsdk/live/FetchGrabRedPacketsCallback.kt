/*
 * Invokes the optional callback on the main thread after the red-packet request reports
 * success200(); a null callback makes it a no-op.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute

internal class FetchGrabRedPacketsCallback(
        private val callback: (() -> Unit)?
) : ApiCallback<BaseApiResponse> {

    override fun onResponse(response: BaseApiResponse) {
        postMainExecute {
            if (response.success200()) {
                callback?.invoke()
            }
        }
    }
}
