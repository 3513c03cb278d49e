/*
 * Echoes a sent barrage message into the room's local message list once the server accepts it.
 * onResponse posts through postMainExecute and checks success200. It then builds a ChatMsg from
 * the current account nickname and the content given at construction, and hands it to
 * LivePlayViewModel.addRoomMsg. Failures, invalid responses and timeouts use ApiCallback's
 * defaults and add no message.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.ChatMsg
import com.ixvolio.mallsdk.service.account.AccountService
import okhttp3.Call

/**
 * 发送弹幕请求回调
 */
class SendBarrageCallback(private val model: LivePlayViewModel, private val content: String) :
    ApiCallback<BaseApiResponse> {

    override fun desc(): String {
        return super.desc()
    }

    override fun onFailure(call: Call, e: Exception) {
        super.onFailure(call, e)
    }

    override fun onInvalidResponse(call: Call, code: Int, msg: String, extra: String?) {
        super.onInvalidResponse(call, code, msg, extra)
    }

    override fun onResponse(response: BaseApiResponse) {
        // Unlike the other callbacks here, success200 is checked inside the posted block, so a
        // failed response still posts a block that then does nothing.
        postMainExecute {
            if (response.success200()) {
                val nickName = AccountService.getAccountInfo()?.nickName
                val msg = ChatMsg()
                // With no account info or a null nickName, the message shows under the fallback
                // label "我".
                msg.nick = nickName ?: "我"
                msg.content = content
                // The text comes from the constructor, not from the response, so the list shows
                // the content exactly as it was sent.
                model.addRoomMsg(msg)
            }
        }
    }

    override fun onTimeout() {
        super.onTimeout()
    }

}
