/*
 * Passes the blacklist from a successful response to the callback on the main thread; unsuccessful
 * responses never reach the callback.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.BlackListResponse
import com.ixvolio.mallsdk.live.model.Black

internal class CurrentBlackListCallback(
        private val callback: (List<Black>?) -> Unit
) : ApiCallback<BlackListResponse> {

    override fun onResponse(response: BlackListResponse) {
        postMainExecute {
            if (response.success200()) {
                // The data may be null, and the callback receives it as is.
                callback(response.data)
            }
        }
    }
}
