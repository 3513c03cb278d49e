/*
 * Tells the caller that a live coupon was received. onResponse checks success200 and only then
 * runs the supplied callback through postMainExecute. Failure, invalid response and timeout keep
 * ApiCallback's defaults, so the callback does not run for them.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.ReceiveLiveCouponResponse
import okhttp3.Call

/**
 * The callback takes no arguments, so the caller gets no response data, only the fact of success.
 */
class ReceiveLiveCouponCallback(private val callback: () -> Unit) :
    ApiCallback<ReceiveLiveCouponResponse> {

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

    override fun onResponse(response: ReceiveLiveCouponResponse) {
        // A response that fails success200 ends here without calling back.
        if (response.success200()) {
            postMainExecute {
                callback()
            }
        }
    }
}
