/*
 * Wraps a no-argument callback so that it runs on the main thread only when the API response
 * passes success200(). Any other response is silently ignored.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute

class LivePlayViewModelUnBlackCallback(
    private val callback : () -> Unit
) : ApiCallback<BaseApiResponse> {

    override fun onResponse(response: BaseApiResponse) {
        postMainExecute {
            if(response.success200()){
                callback()
            }
        }
    }
}
