/*
 * Publishes the live-room header data to the view model's liveRoomBanner when success200() passes;
 * otherwise the earlier value stays.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.LiveRoomBannerResponse

/**
 * 获取直播间header信息返回处理
 */
internal class LiveRoomBannerCallback(
    private val viewModel: ReplayViewModel
) : ApiCallback<LiveRoomBannerResponse> {
    override fun onResponse(response: LiveRoomBannerResponse) {
        if (response.success200()) {
            // Set inside postMainExecute, like every other write in these callbacks.
            postMainExecute { viewModel.liveRoomBanner.value = response.data }
        }
    }
}
