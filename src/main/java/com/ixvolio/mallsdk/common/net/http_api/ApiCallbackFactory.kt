package com.ixvolio.mallsdk.common.net.http_api

import okhttp3.Call

object ApiCallbackFactory {
    fun <T: BaseApiResponse> get(onResponse: (T) -> Unit): ApiCallback<T> {
        return object :ApiCallback<T>{
            override fun onResponse(response: T) {
                onResponse.invoke(response)
            }
        }
    }

    /**
     * This routes every failure path to the request's onFailed (a timeout to its onTimeout where one
     * is set), so a caller needs only one error handler.
     */
    fun<T: BaseApiResponse>  get(requestParam: ApiRequest.Parameters<T>,onResponse: (T) -> Unit ): ApiCallback<T> {
        return object :ApiCallback<T>{
            override fun desc(): String {
                return requestParam.desc
            }

            override fun onFailure(call: Call, e: Exception) {
                super.onFailure(call, e)
                requestParam.onFailed?.invoke()
            }

            /**
             * A set onTimeout returns Unit, never null. So onFailed runs here only when onTimeout
             * is absent.
             */
            override fun onTimeout() {
                super.onTimeout()
                // 未设置超时回调时按失败处理
                requestParam.onTimeout?.invoke() ?: requestParam.onFailed?.invoke()
            }

            /**
             * Server-side rejections count as failures, the same as network errors.
             */
            override fun onInvalidResponse(call: Call, code: Int, msg: String, subMsg: String?) {
                super.onInvalidResponse(call, code, msg, subMsg)
                requestParam.onFailed?.invoke()
            }

            override fun onResponse(response: T) {
                onResponse.invoke(response)
            }

        }
    }
}
