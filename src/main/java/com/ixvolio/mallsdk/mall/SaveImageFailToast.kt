/*
 * Fixed toast message that is posted when an image download fails.
 */
package com.ixvolio.mallsdk.mall

import com.ixvolio.mallsdk.webview.utils.ToastUtils

internal object SaveImageFailToast : () -> Unit {
    override fun invoke() {
        ToastUtils.showRoundRectToast("请稍后再试，请链接网络")
    }

}
