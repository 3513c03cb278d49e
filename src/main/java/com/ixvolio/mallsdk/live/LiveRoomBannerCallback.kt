/*
 * Takes the live-room banner API response and, when it succeeds, stores its data in
 * liveRoomBanner.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.LiveRoomBannerResponse

class LiveRoomBannerCallback(private val viewModel: BaseLiveViewModel) : ApiCallback<LiveRoomBannerResponse>{
    override fun onResponse(response: LiveRoomBannerResponse) {
        // When success200 is false, nothing is assigned and liveRoomBanner keeps its earlier
        // value.
        if (response.success200()){
            postMainExecute { viewModel.liveRoomBanner.value =response.data}
        }
    }

}
