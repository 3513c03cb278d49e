/*
 * Receives the user code back from the host's login, and that code may be null.
 */
package com.ixvolio.mallsdk.account

/**
 * 登录回调
 */
interface MallUserCodeCallback {
    fun onUserCode(userCode: String?)
}
