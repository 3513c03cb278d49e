/*
 * Callback contract for API requests: only onResponse must be implemented, and the other hooks
 * default to no-ops.
 */
package com.ixvolio.mallsdk.common.net.http_api

import okhttp3.Call

interface ApiCallback<T:BaseApiResponse> {
    fun desc():String = "网络请求"

    fun onFailure(call: Call, e: Exception) {}

    fun onTimeout() {}

    fun onInvalidResponse(call: Call, code: Int, msg: String, subMsg: String?) {}

    fun onResponse(response: T)
}
