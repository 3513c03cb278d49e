/*
 * Takes the lottery API response and, when it succeeds, puts its data into the view model's
 * lotteryInfo.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.LotteryResponse

class OnTimeRedPacketCallback(private val viewModel: LivePlayViewModel) : ApiCallback<LotteryResponse>{
    override fun onResponse(response: LotteryResponse) {
        // When success200 is false, nothing is posted and lotteryInfo keeps its earlier value.
        if (response.success200()){
            postMainExecute { viewModel.lotteryInfo.value =response.data}
        }
    }
}
