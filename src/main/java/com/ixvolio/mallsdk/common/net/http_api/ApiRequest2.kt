/*
 * Chained setters record host, path, params, extra headers and flags in the instance; get or post
 * then builds an OkHttp request and queues it on the shared HttpFacade client. get puts params in
 * the query string, post sends them as a form body. The body is parsed by Gson into the caller's
 * BaseApiResponse subclass and ends in one of onResponse, onInvalidResponse, onTimeout or
 * onFailure, while toasts and logout are posted to the main thread.
 */
package com.ixvolio.mallsdk.common.net.http_api

import android.util.Log
import com.google.gson.Gson
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.net.*
import com.ixvolio.mallsdk.common.utils.runOnMainDispatch
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.service.EventService
import com.ixvolio.mallsdk.service.account.AccountService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InterruptedIOException

/**
 * Request to the shop API (or, with host(), the live API). Unlike ApiRequest, it carries extra
 * headers, sends without a token when no one is signed in, and calls back on OkHttp's thread:
 * callers post to the main thread themselves.
 */
class ApiRequest2 {
    companion object {
        private const val TAG = "ApiRequest2"
        private val gson = Gson()
    }

    /**
     * Values are sent as their toString() text, both as query parameters and as form fields.
     */
    private val params = HashMap<String, Any>()
    private val headers = HashMap<String, String>()
    private var host: String? = null
    private var withToken = true
    /**
     * Only hides toasts; token errors still log the user out and the callback is still called.
     */
    private var silence = false
    private var path = ""

    fun addParam(key: String, value: Any): ApiRequest2 {
        params[key] = value
        return this
    }

    fun addHeader(key: String, value: String): ApiRequest2 {
        headers[key] = value
        return this
    }

    fun host(host: String): ApiRequest2 {
        this.host = host
        return this
    }

    fun path(path: String): ApiRequest2 {
        this.path = path
        return this
    }

    // 静默失败，不提醒任何错误
    fun silence(): ApiRequest2 {
        silence = true
        return this
    }

    fun withoutToken(): ApiRequest2 {
        withToken = false
        return this
    }

    fun <T : BaseApiResponse> get(apiCallback: ApiCallback<T>, clazz: Class<T>): Boolean {
        // A URL that does not parse returns false, and no callback is ever called.
        val builder = generateRequestBuilder(true) ?: return false
        execute(builder.get().build(), apiCallback, clazz)
        return true
    }

    fun <T : BaseApiResponse> post(apiCallback: ApiCallback<T>, clazz: Class<T>): Boolean {
        val builder = generateRequestBuilder(false) ?: return false
        val formBody = FormBody.Builder()
        params.forEach { (k, v) -> formBody.add(k, v.toString()) }
        execute(builder.post(formBody.build()).build(), apiCallback, clazz)
        return true
    }

    /**
     * With no host set and path "/x", this is HostUtils.API_SHOP_HOST + "/x"; the path is appended
     * as is.
     */
    private fun url() = (host ?: HostUtils.API_SHOP_HOST) + path

    private fun generateRequestBuilder(withParams: Boolean): Request.Builder? {
        val urlParser = url().toHttpUrlOrNull() ?: return null
        val builder = Request.Builder()
        if (withToken) {
            // 未登录时不带凭据发送
            AccountService.getAccountInfo()?.let {
                builder.addHeader(WEB_HEADER_UID, it.uid.toString())
                builder.addHeader(WEB_HEADER_TOKEN, it.token)
            }
        }
        // Sent on every request, before the caller's headers, which are appended rather than
        // replacing these.
        builder.addHeader(WEB_HEADER_APPID, WEB_HEADER_APPID_VALUE)
            .addHeader(WEB_HEADER_CLIENT_TYPE, WEB_HEADER_CLIENT_TYPE_VALUE)
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        // Only GET puts params in the URL: {a=1} turns ".../x" into ".../x?a=1", with keys and
        // values encoded by HttpUrl.
        val finalUrl = if (withParams && params.isNotEmpty()) {
            val urlBuilder = urlParser.newBuilder()
            params.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v.toString()) }
            urlBuilder.build()
        } else urlParser
        return builder.url(finalUrl)
    }

    private fun <T : BaseApiResponse> execute(request: Request, callback: ApiCallback<T>, clazz: Class<T>) {
        Log.v(TAG, "request: $request with $params")
        HttpFacade.defaultClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure(call, e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                val parsed = try {
                    // A null or empty body makes Gson return null, handled below; malformed JSON
                    // or a read error goes to failure.
                    val json = response.body?.string()
                    Log.v(TAG, "${call.request().url}: $json")
                    gson.fromJson(json, clazz)
                } catch (e: Exception) {
                    failure(call, e, callback)
                    return
                }
                if (parsed == null) {
                    failure(call, IOException("empty body, http ${response.code}"), callback)
                } else if (parsed.isSuccess()) {
                    callback.onResponse(parsed)
                } else {
                    invalid(call, parsed, callback)
                }
            }
        })
    }

    private fun <T : BaseApiResponse> failure(call: Call, e: Exception, callback: ApiCallback<T>) {
        Log.e(TAG, "request(${call.request().url}) exception: $e")
        // Only an InterruptedIOException whose message is exactly "timeout" counts as a timeout
        // and goes to onTimeout; every other error goes to onFailure.
        val timeout = e is InterruptedIOException && e.message == "timeout"
        // The toast names the request by callback.desc() and is posted to the main thread; the
        // callback below runs right away on the OkHttp thread.
        runOnMainDispatch {
            if (!silence) showToast(msg = "${callback.desc()}${if (timeout) "超时" else "异常"}")
        }
        if (timeout) callback.onTimeout() else callback.onFailure(call, e)
    }

    private fun <T : BaseApiResponse> invalid(call: Call, response: T, callback: ApiCallback<T>) {
        val code = response.code
        Log.e(TAG, "request(${call.request().url}) invalid: $code, ${response.msg}, ${response.subMsg}")
        runOnMainDispatch {
            when (code) {
                // Kicked, expired or invalid token: a fixed sign-in-expired toast, then
                // EventService.logout().
                API_CODE_KICKED, API_CODE_EXPIRED_TOKEN, API_CODE_INVALID_TOKEN -> {
                    if (!silence) showToast(msg = "登录过期，请重新登录")
                    EventService.logout()
                }
                API_CODE_FREEZE_ACCOUNT -> {
                    // A frozen account shows the server's own message before logging out.
                    if (!silence) showToast(msg = response.msg)
                    EventService.logout()
                }
                else -> if (!silence) {
                    // In debug mode the toast adds the code on a second line.
                    showToast(msg = if (MallContext.isDebug()) "${response.msg}\ncode:$code" else response.msg)
                }
            }
        }
        // Called on the OkHttp thread without waiting for the main-thread toast or logout above.
        callback.onInvalidResponse(call, code, response.msg, response.subMsg)
    }
}
