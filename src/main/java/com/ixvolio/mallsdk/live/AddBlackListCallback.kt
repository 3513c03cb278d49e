/*
 * Calls the callback on the main thread once an add-to-blacklist request reports success200();
 * failed responses never reach it.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute

internal class AddBlackListCallback(
        private val callback: () -> Unit
) : ApiCallback<BaseApiResponse> {

    override fun onResponse(response: BaseApiResponse) {
        postMainExecute {
            if (response.success200()) {
                callback()
            }
        }
    }
}
