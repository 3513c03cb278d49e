/*
 * Takes a FollowResponse and stores only its followStatus field in the view model.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.FollowResponse

class RoomInfoCallback(private val viewModel: LivePlayViewModel) : ApiCallback<FollowResponse>{
    override fun onResponse(response: FollowResponse) {
        // When success200 is false, nothing is posted and followStatus keeps its earlier value.
        if (response.success200()){
            postMainExecute { viewModel.followStatus.value =response.data.followStatus}
        }
    }
}
