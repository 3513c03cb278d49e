/*
 * Builds and sends HTTP requests to the mall API through a fluent builder, then turns JSON replies
 * into typed response objects and passes them to caller callbacks. Setters such as addParam, host,
 * path and silence fill instance state. A single get, post or PUT call then checks the URL and
 * token, builds an OkHttp request, and runs it either asynchronously or blocking. Each raw OkHttp
 * callback parses the body with Gson and hands it to ApiCallbackAdapter, which separates transport
 * failures, timeouts, nonzero business codes and success. The postToUI flag and scope decide
 * whether that hand-off moves to the main dispatcher.
 */
package com.ixvolio.mallsdk.common.net.http_api

import android.util.Log
import com.google.gson.Gson
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.net.HttpFacade
import com.ixvolio.mallsdk.common.utils.runOnMainDispatch
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.service.EventService
import com.ixvolio.mallsdk.service.account.AccountService
import java.io.IOException
import java.io.InterruptedIOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request.Builder
import okhttp3.Response

/**
 * One instance describes one request. Its fields are read when a send method runs and again while
 * the reply is delivered, so changing silence, postToUI or scope after sending affects callbacks
 * that are still pending.
 */
class ApiRequest {
    companion object {
        private const val TAG = "ApiRequest"
        /**
         * This one Gson instance parses every response body for every instance of the class.
         */
        private val gson = Gson()
    }

    /**
     * Values are sent through toString(), in the query string for get and in a form body for post
     * and PUT; a repeated key replaces the earlier value.
     */
    private val params = HashMap<String, Any>()
    private var host: String? = null
    private var withToken = true
    private var silence = false

    /**
     * When true, parsed results and failures are relaunched on Dispatchers.Main inside scope; a
     * blocking send clears it.
     */
    private var postToUI = true
    /**
     * Defaults to GlobalScope, so main-thread callbacks are not cancelled with any screen unless
     * coroutineScope supplies a narrower scope.
     */
    private var scope: CoroutineScope =
        GlobalScope

    private var path = ""

    /**
     * 添加请求参数
     */
    fun addParam(key: String, value: Any): ApiRequest {
        params[key] = value
        return this
    }

    /**
     * 使用当前对象的协程域调用回调
     */
    fun coroutineScope(scope: CoroutineScope): ApiRequest {
        this.scope = scope
        return this
    }

    fun host(host: String): ApiRequest {
        this.host = host
        return this
    }

    fun notPostToUI(): ApiRequest {
        postToUI = false
        return this
    }

    /**
     * 设置请求路径
     */
    fun path(path: String): ApiRequest {
        this.path = path
        return this
    }


    fun silence(): ApiRequest { // 静默失败，不提醒任何错误
        silence = true
        return this
    }

    fun withoutToken(): ApiRequest {
        withToken = false
        return this
    }


    fun get() = get(false)

    /**
     * With no callback or class, executeRequest falls back to defaultApiCallback and parses the
     * reply as BaseApiResponse.
     */
    fun get(block: Boolean) = get<BaseApiResponse>(null, null, block)

    fun <T : BaseApiResponse> get(clazz: Class<T>, onResponse: (T) -> Unit) =
        get(clazz, false, onResponse)

    fun <T : BaseApiResponse> get(clazz: Class<T>, block: Boolean, onResponse: (T) -> Unit) =
        get(ApiCallbackFactory.get(onResponse), clazz, block)

    fun <T : BaseApiResponse> get(
        parameters: Parameters<T>,
        onResponse: (T) -> Unit
    ) = get(
        ApiCallbackFactory.get(parameters, onResponse),
        parameters.clazz,
        parameters.block
    )

    /**
     * Returns false, sending nothing and calling no callback, when the URL does not parse or a
     * token is needed but no account info exists. True means the request was started or, when
     * block is set, has already finished.
     */
    fun <T : BaseApiResponse> get(
        callback: ApiCallback<T>? = null,
        clazz: Class<T>? = null,
        block: Boolean = false
    ): Boolean {
        val builder = generateRequestBuilder(true)
        if (builder != null) {
            executeRequest(builder = builder, callback = callback, clazz = clazz, block = block)
            return true
        }
        return false
    }

    fun post() = post(false)

    fun post(block: Boolean) = post<BaseApiResponse>(null, null, block)

    fun <T : BaseApiResponse> post(clazz: Class<T>, onResponse: (T) -> Unit) =
        post(clazz, false, onResponse)

    fun <T : BaseApiResponse> post(
        clazz: Class<T>, block: Boolean, onResponse: (T) -> Unit
    ) = post(ApiCallbackFactory.get(onResponse), clazz, block)

    fun <T : BaseApiResponse> post(
        parameters: Parameters<T>,
        onResponse: (T) -> Unit
    ) = post(
        ApiCallbackFactory.get(parameters, onResponse),
        parameters.clazz,
        parameters.block
    )

    /**
     * Params go in a form body rather than the URL, because postOrPut asks generateRequestBuilder
     * to leave them out.
     */
    fun <T : BaseApiResponse> post(
        callback: ApiCallback<T>? = null,
        clazz: Class<T>? = null,
        block: Boolean = false
    ) = postOrPut(callback, clazz, block)

    fun PUT() = PUT(false)

    fun PUT(block: Boolean) = PUT<BaseApiResponse>(null, null, block)

    fun <T : BaseApiResponse> PUT(clazz: Class<T>, block: Boolean, onResponse: (T) -> Unit) =
        PUT(ApiCallbackFactory.get(onResponse), clazz, block)

    fun <T : BaseApiResponse> PUT(clazz: Class<T>, onResponse: (T) -> Unit) =
        PUT(clazz, false, onResponse)

    fun <T : BaseApiResponse> PUT(
        parameters: Parameters<T>,
        onResponse: (T) -> Unit
    ) = PUT(
        ApiCallbackFactory.get(parameters, onResponse),
        parameters.clazz,
        parameters.block
    )

    fun <T : BaseApiResponse> PUT(
        callback: ApiCallback<T>? = null,
        clazz: Class<T>? = null,
        block: Boolean = false
    ) = postOrPut(callback, clazz, block, post = false)

    private fun <T : BaseApiResponse> executeRequest(
        builder: Builder,
        callback: ApiCallback<T>?,
        clazz: Class<T>?,
        block: Boolean
    ) {
        val request = builder.build()
        val call = HttpFacade.defaultClient.newCall(request)

        // Parsing into T needs both callback and class. If either is missing, the reply is parsed
        // as BaseApiResponse and given to defaultApiCallback, so a callback supplied without a
        // class is never called.
        if (callback != null && clazz != null) {
            val httpCallback = generateCallback(callback, clazz)
            realExecuteRequest(call, httpCallback, block)
        } else {
            val defaultHttpCallback = generateCallback(defaultApiCallback, BaseApiResponse::class.java)
            realExecuteRequest(call, defaultHttpCallback, block)
        }
    }

    private fun realExecuteRequest(call: Call, callback: Callback, block: Boolean) {
        Log.v(TAG, "request: ${call.request()} with $params")
        // enqueue runs the callback on an OkHttp worker thread. Blocking mode runs the call and
        // its callbacks on the calling thread, which therefore cannot be Android's main thread.
        if (!block) {
            call.enqueue(callback)
        } else {
            // Clearing postToUI makes results arrive before this method returns instead of in a
            // later coroutine; the flag stays cleared for this instance afterwards.
            postToUI = false
            try {
                val response = call.execute()
                callback.onResponse(call, response)
            } catch (e: IOException) {
                callback.onFailure(call, e)
            }
        }
    }

    private fun generateRequestBuilder(withParams: Boolean): Builder? {
        // toHttpUrlOrNull returns null for anything that is not a well-formed http or https URL,
        // such as an empty host string followed by a path.
        val urlParser = url().toHttpUrlOrNull()
        val builder = Builder()

        if (urlParser == null) {
            return null
        } else {
            if (withToken) {
                // Without account info, a token-bearing request is dropped here and only logged;
                // withoutToken skips this check and both auth headers.
                val accountInfo = AccountService.getAccountInfo()
                if (accountInfo == null) {
                    Log.e(TAG, "no token info for ${url()}")
                    return null
                } else {
                    builder.addHeader(
                        "X-App-Uid",
                        accountInfo.uid.toString()
                    ).addHeader(
                        "X-App-Token",
                        accountInfo.token
                    )
                }
            }
            // These two headers are added to every request, with or without a token.
            builder
                .addHeader("X-Appid", "YOUR_APP_ID")
                .addHeader("X-Client-Type", "4")

            val finalUrl = run {
                if (withParams && params.size > 0) {
                    val finalUrlParser = urlParser.newBuilder()
                    params.forEach { (k, v) -> finalUrlParser.addQueryParameter(k, v.toString()) }
                    finalUrlParser.build().toString()
                } else {
                    urlParser.toString()
                }
            }
            builder.url(finalUrl)
            return builder
        }
    }

    private fun <T : BaseApiResponse> postOrPut(
        callback: ApiCallback<T>? = null,
        clazz: Class<T>? = null,
        block: Boolean = false,
        post: Boolean = true
    ): Boolean {
        val requestBuilder = generateRequestBuilder(false)
        if (requestBuilder != null) {
            val formBody = FormBody.Builder()
            // Each value is added as its toString(); FormBody handles the URL-form encoding.
            params.forEach { (k, v) -> formBody.add(k, v.toString()) }
            if (post) {
                requestBuilder.post(formBody.build())
            } else {
                requestBuilder.put(formBody.build())
            }
            executeRequest(requestBuilder, callback, clazz, block)
            return true
        }
        return false
    }

    private fun <T : BaseApiResponse> generateCallback(
        callback: ApiCallback<T>,
        clazz: Class<T>
    ): Callback = object : Callback {
        // There is one adapter per request callback, and it reads silence at delivery time.
        val apiCallbackAdapter = ApiCallbackAdapter(callback)

        override fun onFailure(call: Call, e: IOException) {
            if (postToUI) {
                scope.launch(Dispatchers.Main) {
                    apiCallbackAdapter.onFailure(call, e)
                }
            } else {
                apiCallbackAdapter.onFailure(call, e)
            }
        }

        override fun onResponse(call: Call, httpResponse: Response) {
            try {
                val json = httpResponse.body?.string()
                    ?.replace(Regex("(?<=https://(img|file|video1)\\.)oldcdn(?=\\.example)"), "newcdn") // 替换资源域名
                Log.v(TAG, "${call.request().url}: $json")
                // Gson returns null for a null or empty body, which becomes an IOException and so
                // a failure callback.
                val response =
                    gson.fromJson(json, clazz) ?: throw IOException("empty response body")
                if (postToUI) {
                    scope.launch(Dispatchers.Main) {
                        apiCallbackAdapter.onResponse(call, response)
                    }
                } else {
                    apiCallbackAdapter.onResponse(call, response)
                }
            } catch (e: Exception) {
                if (postToUI) {
                    scope.launch(Dispatchers.Main) {
                        apiCallbackAdapter.onFailure(call, e)
                    }
                } else {
                    apiCallbackAdapter.onFailure(call, e)
                }
            }
        }
    }

    /**
     * A host set through host() takes precedence; otherwise HostUtils.API_LIVE_HOST is used.
     */
    private val currentHost: String
        get() {
            return host ?: HostUtils.API_LIVE_HOST
        }

    private fun url() = currentHost + path

    inner class ApiCallbackAdapter<T : BaseApiResponse>(private val callback: ApiCallback<T>) {
        /**
         * silence mutes only toasts; logging and callbacks still run.
         */
        fun toast(msg: String) {
            if (silence) return
            showToast(msg = msg)
        }

        fun onFailure(call: Call, e: Exception) {
            Log.e(
                "ApiCallback",
                "request(${call.request().url}) exception: $e"
            )

            // Toasts are sent to the main thread, but callback.onTimeout or onFailure runs on
            // whatever thread reached this adapter.
            runOnMainDispatch {
                // Only an InterruptedIOException whose message is exactly "timeout" counts as a
                // timeout; every other error takes the generic message.
                if (e is InterruptedIOException && e.message == "timeout") {
                    toast("${callback.desc()}超时")
                } else {
                    toast("${callback.desc()}异常")
                }
            }
            // Exactly one of onTimeout or onFailure is called, using the same test as the toast
            // above.
            if (e is InterruptedIOException && e.message == "timeout") callback.onTimeout() else callback.onFailure(call, e)
        }

        fun onResponse(call: Call, response: T) {
            val code = response.code
            val message = response.msg
            val subMsg = response.subMsg

            // The HTTP status is never checked, so only the parsed code decides; a 500 reply whose
            // body parses still reaches this branch, while code 0 counts as success.
            if (code != 0) {
                Log.e(
                    "ApiCallback",
                    "request(${call.request().url}) invalid: $code, $message, $subMsg"
                )
                runOnMainDispatch {
                    when (code) {
                        // Codes 20, 21 and 24 show a fixed re-login message, 22 shows the server's
                        // message, and all four log the user out.
                        21, 20, 24 -> {
                            toast("登录过期，请重新登录")
                            EventService.logout()
                        }
                        22 -> {
                            toast(message)
                            EventService.logout()
                        }
                        else -> {
                            // When MallContext.isDebug() is true, the code is appended. For
                            // example, desc "Order", msg "bad", subMsg "x" and code 7 give
                            // "Order：bad\nx\ncode:7".
                            when (MallContext.isDebug()) {
                                true -> "${callback.desc()}：$message\n$subMsg\ncode:$code"
                                else -> "${callback.desc()}：$message\n$subMsg"
                            }.let {
                                toast(it)
                            }
                        }
                    }
                }
                // This is called for every nonzero code, including the logout codes, on the
                // delivering thread rather than inside the main-dispatch block above.
                callback.onInvalidResponse(call, code, message, subMsg)
            } else {
                callback.onResponse(response)
            }
        }
    }

    /**
     * Bundles options for the Parameters overloads; the send methods read clazz and block
     * directly, and the whole object is passed to ApiCallbackFactory.get.
     */
    data class Parameters<T : BaseApiResponse> constructor(
        val clazz: Class<T>? = null,
        val block: Boolean = false,
        val desc: String = "网络请求",
        val onTimeout: (() -> Unit)? = null,
        val onFailed: (() -> Unit)? = null
    )
}
