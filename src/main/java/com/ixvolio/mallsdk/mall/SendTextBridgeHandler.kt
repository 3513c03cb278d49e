/*
 * Bridge handler that parses a JSON text message from the page and posts it to its subscribers as
 * a RoomSendTextEvent on the default EventBus.
 */
package com.ixvolio.mallsdk.mall

import com.google.gson.Gson
import com.ixvolio.mallsdk.common.event.RoomSendTextEvent
import com.ixvolio.mallsdk.mall.data.RoomSendTextBean
import com.ixvolio.mallsdk.webview.inter.BridgeHandler
import com.ixvolio.mallsdk.webview.inter.CallBackFunction
import org.greenrobot.eventbus.EventBus

internal object SendTextBridgeHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        if (data == null) return
        val bean = Gson().fromJson(data, RoomSendTextBean::class.java)
        // A message without a text field posts nothing, so subscribers never get an event with
        // null text.
        val text = bean.text ?: return
        val event = RoomSendTextEvent(text)
        EventBus.getDefault().post(event)
    }
}
