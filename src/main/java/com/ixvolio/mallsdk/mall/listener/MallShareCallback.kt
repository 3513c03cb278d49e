/*
 * Hands off sharing of a link, image, title and text, with an optional result listener.
 */
package com.ixvolio.mallsdk.mall.listener

import androidx.fragment.app.FragmentActivity

interface MallShareCallback {
    fun onShare(activity: FragmentActivity, url: String, imageUrl: String, title: String, text: String, callback: ShareCallbackListener? = null)
}
