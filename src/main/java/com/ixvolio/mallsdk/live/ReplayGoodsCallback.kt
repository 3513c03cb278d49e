/*
 * Stores the replay goods from a successful response in the view model's replayGoodsList.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.ReplayGoodsResponse

/**
 * 获取回放商品信息返回处理
 */
internal class ReplayGoodsCallback(
    private val viewModel: ReplayViewModel
) : ApiCallback<ReplayGoodsResponse> {
    override fun onResponse(response: ReplayGoodsResponse) {
        if (response.success200()) {
            // toMutableList makes a new list, so edits to it leave the response data untouched.
            postMainExecute { viewModel.replayGoodsList.value = response.data.toMutableList() }
        }
    }
}
