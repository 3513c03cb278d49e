/*
 * Bridge handler that parses the page's JSON scroll offset and forwards its offsetY to the
 * registered scroll listener, if there is one.
 */
package com.ixvolio.mallsdk.mall

import com.google.gson.Gson
import com.ixvolio.mallsdk.mall.data.ScrollOffsetBean
import com.ixvolio.mallsdk.mall.listener.MallScrollChangedCallbackSingleton
import com.ixvolio.mallsdk.webview.inter.BridgeHandler
import com.ixvolio.mallsdk.webview.inter.CallBackFunction

internal object ScrollOffsetBridgeHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Null data is dropped, and the listener is not called.
        if (data == null) return
        val offset = Gson().fromJson(data, ScrollOffsetBean::class.java)
        val offsetY = offset.offsetY
        MallScrollChangedCallbackSingleton.getDefault()?.onScrollChanged(offsetY)
    }

}
