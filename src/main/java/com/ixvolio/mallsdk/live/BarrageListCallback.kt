/*
 * Stores a successful barrage-list response in the view model, stamping the current time first.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.ReplayBarrageMessageResponse

/**
 * 获取直播场次弹幕返回处理
 */
internal class BarrageListCallback(
    private val viewModel: ReplayViewModel
) : ApiCallback<ReplayBarrageMessageResponse> {
    override fun onResponse(response: ReplayBarrageMessageResponse) {
        if (response.success200()) {
            postMainExecute {
                // Set before the map is published, so it already holds the new time when the map
                // changes.
                viewModel.barragesDividerTimeFlag = System.currentTimeMillis()
                viewModel.barrageMessageMap.value = response.data
            }
        }
    }
}
