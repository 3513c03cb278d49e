/*
 * Writes goods fetched for a closed room into the view model's closedRoomGoodsList on the main
 * thread. On failure, the list is set to null instead.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.GoodsListResponse
import okhttp3.Call

internal class FetchClosedRoomGoodsCallback(
        private val model: LivePlayViewModel
) : ApiCallback<GoodsListResponse> {

    override fun onResponse(response: GoodsListResponse) {
        postMainExecute {
            // success200() is not checked here, and data is copied into a new mutable list.
            model.closedRoomGoodsList.value = response.data.toMutableList()
        }
    }

    override fun onFailure(call: Call, e: Exception) {
        // The base failure handling runs first, on the calling thread.
        super.onFailure(call, e)
        postMainExecute {
            model.closedRoomGoodsList.value = null
        }
    }
}
