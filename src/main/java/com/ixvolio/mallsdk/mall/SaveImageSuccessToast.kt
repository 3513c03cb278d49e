/*
 * Toast action that shows a success message followed by the saved file's absolute path.
 */
package com.ixvolio.mallsdk.mall

import com.ixvolio.mallsdk.webview.utils.ToastUtils

internal class SaveImageSuccessToast(
    private val imagePath: String,
) : () -> Unit {
    override fun invoke() {
        ToastUtils.showRoundRectToast("保存图片成功$imagePath")
    }

}
