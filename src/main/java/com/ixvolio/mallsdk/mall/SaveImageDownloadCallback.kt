/*
 * Finishes saving an image once its download ends. It answers the page's callback with the string
 * "true" or "false" and posts a matching toast through postMainExecute.
 */
package com.ixvolio.mallsdk.mall

import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.webview.utils.OkHttpUtils

import java.io.File

internal class SaveImageDownloadCallback(
    private val outer: SaveImagePermissionResult,
    private val imageFile: File,
) : OkHttpUtils.FileCallback {
    override fun fail(code: Int, ex: Exception) {
        outer.function.onCallBack("false")
        postMainExecute(SaveImageFailToast)
    }

    override fun success() {
        val imagePath = imageFile.absolutePath
        val fragment = outer.fragment
        // The fragment and callback come from the SaveImagePermissionResult that started the
        // download, so this class only works when created by it.
        fragment.insertMedia(fragment.context, imagePath)
        outer.function.onCallBack("true")
        postMainExecute(SaveImageSuccessToast(imagePath))
    }
}
