/*
 * Takes the swift-message API response and, when it succeeds, stores its data in swiftMsgList.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.SwiftMsgResponse

class SwiftMsgListCallback(private val viewModel: LivePlayViewModel) : ApiCallback<SwiftMsgResponse>{
    override fun onResponse(response: SwiftMsgResponse) {
        // When success200 is false, nothing is posted and swiftMsgList keeps its earlier list.
        if (response.success200()){
            postMainExecute { viewModel.swiftMsgList.value =response.data}
        }
    }
}
