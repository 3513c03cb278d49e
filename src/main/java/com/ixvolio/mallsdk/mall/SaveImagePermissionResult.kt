/*
 * Runs after the permission check for saving a web image. A denial answers the page with "false".
 * A grant chooses a file name, downloads the image into the image directory and leaves the result
 * to SaveImageDownloadCallback, which reads the fragment and function back from this object.
 */
package com.ixvolio.mallsdk.mall

import android.net.Uri
import android.text.TextUtils
import com.ixvolio.mallsdk.common.utils.PermissionsUtils
import com.ixvolio.mallsdk.webview.inter.CallBackFunction
import com.ixvolio.mallsdk.webview.utils.OkHttpUtils
import com.ixvolio.mallsdk.webview.utils.WebFileUtils

import java.io.File

internal class SaveImagePermissionResult(
    val fragment: MallFragment,
    val imageUrl: String,
    val function: CallBackFunction,
) : PermissionsUtils.IPermissionsResult {
    override fun forbitPermissons() {
        function.onCallBack("false")
    }

    override fun passPermissons() {
        val uri = Uri.parse(imageUrl)
        var fileName = uri.lastPathSegment?.let { File(it).name }
        // URLs without a usable file name in their last path segment are stored under the URL's MD5
        if (TextUtils.isEmpty(fileName) || fileName == "." || fileName == "..") {
            fileName = WebFileUtils.getStringMd5(imageUrl)
        }
        val imageDir = WebFileUtils.getImageDir(fragment.context)
        // The same URL always maps to the same file name, so saving it again targets the same
        // file.
        val imageFile = File(imageDir, fileName)
        OkHttpUtils.downloadFile(fragment.context, imageUrl, imageFile, SaveImageDownloadCallback(this, imageFile))
    }
}
