/*
 * Sends a saved image straight to WeChat's friend or Moments share screen with an ACTION_SEND
 * intent that carries a FileProvider URI. When WeChat is not installed, the file is missing, or
 * the launch fails, it falls back to the WeChat share of ShareHelper with the same path and
 * target.
 */
package com.brirenix.hanju.wxapi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.ralmeza.common.share.ShareHelper
import com.ralmeza.common.share.model.ShareImage
import java.io.File

/**
 * 微信内部分享：把保存好的图片交给微信的分享页（好友或朋友圈）。没有微信 SDK，经系统的分享 Intent
 * 交给微信；没装微信时同 ShareHelper 一样提示未安装。
 */
class WeChatShareHelper(private val mActivity: Activity) {

    /**
     * bitmap is the image already saved at path; toFriends picks a friend chat, else Moments.
     */
    fun shareImage(bitmap: Bitmap, path: String, toFriends: Boolean) {
        val file = File(path)
        // getPackageInfo throws when no package of that name is installed, which counts as WeChat
        // missing.
        val installed = try {
            mActivity.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
            true
        } catch (e: Exception) {
            false
        }
        if (!installed || !file.exists()) {
            ShareHelper.create(mActivity).wechat().share(ShareImage(path), toFriends)
            return
        }
        // The authority must match a FileProvider declared for this app, and the file must lie in
        // a directory that provider shares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(mActivity, mActivity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
        // Naming WeChat's component skips the system chooser; toFriends picks the chat screen,
        // otherwise the Moments screen.
        intent.component = ComponentName(WECHAT_PACKAGE, if (toFriends) FRIEND_UI else TIMELINE_UI)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant WeChat could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            mActivity.startActivity(intent)
        } catch (e: Exception) {
            ShareHelper.create(mActivity).wechat().share(ShareImage(path), toFriends)
        }
    }

    companion object {
        private const val WECHAT_PACKAGE = "com.tencent.mm"
        private const val FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI"
        private const val TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    }
}
