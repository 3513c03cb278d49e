/*
 * Lets the host app supply a user code when the SDK asks, replying through MallUserCodeCallback.
 */
package com.ixvolio.mallsdk.account

import androidx.fragment.app.FragmentActivity

interface MallGetUserCodeCallback {

    /**
     * SDK内部需要获取用户凭据时回调，
     * 外部完成登录后通过callback返回userCode。
     */
    fun onGetUserCode(activity: FragmentActivity, callback: MallUserCodeCallback)
}
