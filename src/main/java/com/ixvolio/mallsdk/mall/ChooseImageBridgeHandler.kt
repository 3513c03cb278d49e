/*
 * Bridge handler that ignores the page's data and callback and only tells the registered mall
 * listener, if there is one, that an image should be chosen.
 */
package com.ixvolio.mallsdk.mall

import com.ixvolio.mallsdk.mall.listener.MallListenerCallbackSingleton
import com.ixvolio.mallsdk.webview.inter.BridgeHandler
import com.ixvolio.mallsdk.webview.inter.CallBackFunction

internal object ChooseImageBridgeHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        MallListenerCallbackSingleton.getDefault()?.onChooseImage()
    }

}
