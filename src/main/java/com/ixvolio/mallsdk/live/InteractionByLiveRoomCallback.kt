/*
 * Handles the reply to a live-room interaction request. Failure, invalid-response and timeout
 * handling, and desc, all pass straight to ApiCallback's defaults.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import okhttp3.Call

/**
 * 直播间互动请求回调
 */
class InteractionByLiveRoomCallback : ApiCallback<BaseApiResponse> {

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

    /**
     * A response is accepted here and nothing more is done with it.
     */
    override fun onResponse(response: BaseApiResponse) {

    }

}
