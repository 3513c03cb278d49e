/*
 * Takes the anchor-list API response and stores its data in the view model's stickAnchorList.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.AnchorListResponse

class AnchorListCallback(private val viewModel: LivePlayViewModel):ApiCallback<AnchorListResponse> {
    override fun onResponse(response: AnchorListResponse) {
        // The assignment runs inside postMainExecute, and the data is stored without any success
        // check.
        postMainExecute { viewModel.stickAnchorList.value = response.data}
    }
}
