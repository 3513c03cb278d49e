/*
 * Turns a red envelope lottery result into an update of LivePlayViewModel.hongbaoResult. On a
 * success200 response it posts through postMainExecute. Then, only when data.hadJoined is true, it
 * copies hadLucky into the HongbaoResult given at construction and publishes that object.
 * Failures, invalid responses and timeouts go to ApiCallback's defaults, and this class leaves the
 * model unchanged for them.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.HongbaoResult
import com.ixvolio.mallsdk.live.model.RedLotteryResultResponse
import okhttp3.Call

/**
 * 红包抽奖结果回调
 */
class RedLotteryResultCallback(
    private val model: LivePlayViewModel,
    private val result: HongbaoResult
) : ApiCallback<RedLotteryResultResponse> {

    override fun desc(): String {
        return super.desc()
    }

    override fun onFailure(call: Call, e: Exception) {
        super.onFailure(call, e)
    }

    override fun onInvalidResponse(call: Call, code: Int, msg: String, extra: String?) {
        super.onInvalidResponse(call, code, msg, extra)
    }

    override fun onTimeout() {
        super.onTimeout()
    }

    override fun onResponse(response: RedLotteryResultResponse) {
        if (response.success200()) {
            postMainExecute {
                val data = response.data
                // When hadJoined is false, nothing is published and observers see no change.
                if (data.hadJoined) {
                    // The constructor's HongbaoResult is changed in place, so anyone else holding
                    // that object also sees the new hadLucky.
                    result.hadLucky = data.hadLucky
                    // For example, hadJoined true and hadLucky false publishes the same result
                    // object with hadLucky set to false.
                    model.hongbaoResult.value = result
                }
            }
        }
    }

}
