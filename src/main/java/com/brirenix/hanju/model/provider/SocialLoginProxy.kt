/*
 * Runs a third-party login for QQ, WeChat or Weibo in two stages. First, _doSdkLogin turns the
 * share SDK's login callbacks into a suspending SdkLoginResult. If that succeeds, _doSrvLogin
 * sends the returned credentials to the server through LoginApi and stores the session. Each
 * public entry point launches a coroutine on Main in the lifecycle-aware scope, and failures at
 * either stage go to the caller's LoginCallback and, in most cases, to LoginStats. mLoginListener
 * holds the latest SDK listener and is cleared when that listener fires or when the owner is
 * destroyed.
 */
package com.brirenix.hanju.model.provider

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginStats
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.LoginApi
import com.brirenix.hanju.network.manager.StarUpdateFlags
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.ralmeza.common.share.ShareHelper
import com.ralmeza.common.share.bean.AuthBean
import com.ralmeza.common.share.model.ShareContent
import com.ralmeza.common.share.listener.LoginListener
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

class SocialLoginProxy(lifecycleOwner: LifecycleOwner) : LifecycleAwareScopeCoroutines(lifecycleOwner) {

    companion object {
        /**
         * These are the state codes carried in SdkLoginResult.state; only CANCEL and FAIL lead to
         * a stats report.
         */
        const val SocialSdkLogin_CANCEL = -2
        const val SocialSdkLogin_FAIL = -1
        const val SocialSdkLogin_SUCCESS = 0
    }

    /**
     * Each _doSdkLogin call overwrites this, so it only ever refers to the most recently started
     * SDK login.
     */
    private var mLoginListener: LoginListener? = null

    /**
     * With no argument it clears unconditionally, as on destroy; with a listener it clears only if
     * that listener is still the held one, so an older login finishing late cannot drop a newer
     * login's listener.
     */
    private fun _clearSavedLoginListener(loginListener: LoginListener? = null) {
        val savedLoginListener = loginListener ?: run {
            mLoginListener = null
            return
        }

        //只清除对应的监听者, 防止其它登陆正好完成导致被清除
        if (savedLoginListener == mLoginListener) {
            mLoginListener = null
        }
    }

    /**
     * This is the SDK stage's outcome; authBean is set only by the SUCCESS path in _doSdkLogin's
     * onSuccess.
     */
    private data class SdkLoginResult(
        val state: Int, // 登录是否成功, 或者取消了
        val authBean: AuthBean? = null, // 如果成功的话, authBean不会是null
        val errorCode: Int? = null, // 如果失败的话, 要有错误码
        val errorMsg: String? = null // 如果失败的话, 要有错误消息
    )

    /**
     * This only nulls the held reference; it does not resume or cancel a pending _doSdkLogin.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun myOnDestroy() {
        _clearSavedLoginListener()
    }

    private fun handleUnsuccessfulSdkLoginResult(from: String?,
                                                 platform: Int,
                                                 sdkLoginResult: SdkLoginResult,
                                                 loginCallbackIf: ThirdPartyLoginCallbacks.LoginCallback) {
        // onError runs for cancel as well as failure; a CANCEL result carries no message, so the
        // callback receives null.
        loginCallbackIf.onError(sdkLoginResult.errorMsg)
        when (sdkLoginResult.state) {
            SocialSdkLogin_CANCEL -> {
                onErr4SensorsData(from, platform, "取消登录")
            }

            SocialSdkLogin_FAIL -> {
                // The reason is built as "code_message": code 5 with message "x" gives "5_x", and
                // a null message appears as "null".
                onErr4SensorsData(from, platform,"${sdkLoginResult.errorCode}_${sdkLoginResult.errorMsg}")
            }
        }
    }

    private fun onErr4SensorsData(from: String?, platform: Int, errorMsg: String?) {
        // Platform 0, 1 and 2 map to display names; any other value reports a null login type.
        val loginTypeName = when(platform) {
            0 -> { "QQ" }
            1 -> { "微信" }
            2 -> { "微博" }
            else -> { null }
        }

        LoginStats.report(from, loginTypeName, errorMsg)
    }

    private suspend fun _doSrvLogin(from: String?,
                                    loginCallbackIf: ThirdPartyLoginCallbacks.LoginCallback,
                                    platform: Int,
                                    platformString: String,
                                    openId: String?,
                                    accessToken: String?,
                                    sdkCode: String?) {
        try {
            val loginApi = ServiceFactory.create(LoginApi::class.java)
            val loginResult = loginApi.login(platformString, openId, accessToken, sdkCode)
            // rescode 0 means success: the result is saved and StarUpdateFlags is cleared before
            // onSuccess is called.
            if (loginResult != null && loginResult.rescode == 0) {
                UserSession.saveLoginResult(loginResult)
                StarUpdateFlags.getInstance().clear()
                loginCallbackIf.onSuccess()
            } else if (loginResult != null && loginResult.rescode == 30000) {
                val token = loginResult.token
                UserSession.saveToken(token ?: "")
                loginCallbackIf.onTokenInvalid()
            } else {
                // The server message is used when it is non-empty; otherwise the localized prefix
                // is followed by the rescode. For example, rescode 500 gives prefix + "500", and a
                // null result gives prefix + "null".
                if (!TextUtils.isEmpty(loginResult?.message)) {
                    loginCallbackIf.onError(loginResult?.message)
                } else {
                    loginCallbackIf.onError("${DimenUtils.getString(R.string.login_failed_code)}${loginResult?.rescode}")
                }
                onErr4SensorsData(from, platform, "${loginResult?.rescode}")
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so scope cancellation still ends the coroutine; any other
            // exception reaches the caller as onError(null), with no stats report.
            if (exception is CancellationException) {
                throw exception
            }

            loginCallbackIf.onError(null)
        }
    }

    private suspend fun _doSdkLogin(platform: Int, activity: Activity): SdkLoginResult {
        // Suspends until one of the listener's three callbacks fires. The isActive checks stop a
        // late or repeated callback from resuming the continuation a second time, which would
        // throw.
        return suspendCancellableCoroutine { cont ->
            val delegate = object : LoginListener {
                override fun onCancel() {
                    if (cont.isActive) {
                        cont.resume(SdkLoginResult(state = SocialSdkLogin_CANCEL))
                    }
                    // Passing this ensures that only this login's own listener is released.
                    _clearSavedLoginListener(this)
                }

                override fun onSuccess(platform: Int, authBean: AuthBean) {
                    if (cont.isActive) {
                        cont.resume(SdkLoginResult(state = SocialSdkLogin_SUCCESS, authBean = authBean))
                    }
                    _clearSavedLoginListener(this)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    if (cont.isActive) {
                        cont.resume(SdkLoginResult(state = SocialSdkLogin_FAIL, errorCode = errorCode, errorMsg = errorMsg))
                    }
                    _clearSavedLoginListener(this)
                }

            }

            // 持有当前的监听者, 页面销毁时清除
            mLoginListener = delegate

            // The public entry points only pass 0, 1 or 2; each starts its own SDK login with an
            // empty ShareContent.
            when (platform) {
                0 -> ShareHelper.create(activity).qq().run {setLoginListener(delegate);login(ShareContent())}
                1 -> ShareHelper.create(activity).wechat().run {setLoginListener(delegate);login(ShareContent())}
                2 -> ShareHelper.create(activity).weibo().run {setLoginListener(delegate);login(ShareContent())}
            }
        }
    }

    fun qqLogin(from: String?, activity: Activity, loginCallbackIf: ThirdPartyLoginCallbacks.LoginCallback) {
        // The SDK stage and then the server stage run one after the other on Main; if the scope is
        // cancelled while waiting, the rest is skipped.
        launch(Dispatchers.Main) {
            //获取第三方登录授权凭证
            val sdkLoginResult = _doSdkLogin(0, activity)
            if (sdkLoginResult.state != SocialSdkLogin_SUCCESS) {
                handleUnsuccessfulSdkLoginResult(from, 0, sdkLoginResult, loginCallbackIf)
                return@launch
            }

            //拿到凭证, 去服务器登录
            val authBean = sdkLoginResult.authBean!!
            // QQ sends the openId, the access token and the code under the platform string "qq".
            _doSrvLogin(from, loginCallbackIf, 0, "qq", authBean.openId, authBean.accessToken, authBean.code)
        }
    }

    /**
     * WeChat sends empty openId and access token values and relies only on the SDK code, under the
     * platform string "wechat".
     */
    fun wxLogin(from: String?, activity: Activity, loginCallbackIf: ThirdPartyLoginCallbacks.LoginCallback) {
        launch(Dispatchers.Main) {
            //获取第三方登录授权凭证
            val sdkLoginResult = _doSdkLogin(1, activity)
            if (sdkLoginResult.state != SocialSdkLogin_SUCCESS) {
                handleUnsuccessfulSdkLoginResult(from, 1, sdkLoginResult, loginCallbackIf)
                return@launch
            }

            //拿到凭证, 去服务器登录
            _doSrvLogin(from, loginCallbackIf, 1, "wechat", "", "", sdkLoginResult.authBean!!.code)
        }
    }

    /**
     * Weibo sends the openId, the access token and the code under the platform string "sina".
     */
    fun wbLogin(from: String?, activity: Activity, loginCallbackIf: ThirdPartyLoginCallbacks.LoginCallback) {
        launch(Dispatchers.Main) {
            //获取第三方登录授权凭证
            val sdkLoginResult = _doSdkLogin(2, activity)
            if (sdkLoginResult.state != SocialSdkLogin_SUCCESS) {
                handleUnsuccessfulSdkLoginResult(from, 2, sdkLoginResult, loginCallbackIf)
                return@launch
            }

            //拿到凭证, 去服务器登录
            val authBean = sdkLoginResult.authBean!!
            _doSrvLogin(from, loginCallbackIf, 2, "sina", authBean.openId, authBean.accessToken, authBean.code)
        }
    }

}
