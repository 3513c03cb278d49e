/*
 * Keeps the view model's goodsList in step with the goods request: success stores a mutable copy,
 * failure clears it.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.GoodsListResponse
import okhttp3.Call

/**
 * 获取直播间商品返回内容处理
 */
internal class FetchLiveSessionGoodsCallback(
    private val viewModel: ReplayViewModel
) : ApiCallback<GoodsListResponse> {
    override fun onFailure(call: Call, e: Exception) {
        super.onFailure(call, e)

        // Null rather than empty, so a failure stays distinct from a load with no goods.
        postMainExecute { viewModel.goodsList.value = null }
    }

    override fun onResponse(response: GoodsListResponse) {
        postMainExecute { viewModel.goodsList.value = response.data.toMutableList() }
    }
}
