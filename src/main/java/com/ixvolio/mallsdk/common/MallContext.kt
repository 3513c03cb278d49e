/*
 * Holds SDK-wide state in a singleton: the Application passed to init, the debug flag, and values
 * kept in the PREFERENCE_IDOLYC preferences file. init must run first, because several accessors
 * read sContext without checking it. init sets up X5 web logging and cache, requests the jump
 * config and registers this object on the default EventBus. Login state comes from AccountService.
 * initZego starts a Zego session with the account's uid or with a generated guest uid whose "0000"
 * prefix isTourist detects, and setUid ends that session when needed.
 */
package com.ixvolio.mallsdk.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.tencent.smtt.sdk.QbSdk
import com.ixvolio.mallsdk.common.event.GetUserCodeEvent
import com.ixvolio.mallsdk.common.event.ReplayBackToLiveEvent
import com.ixvolio.mallsdk.common.log.FloatingView
import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.SystemUtils
import com.ixvolio.mallsdk.common.utils.postDelayMainExecute
import com.ixvolio.mallsdk.live.LivePlayActivity
import com.ixvolio.mallsdk.mall.view.CustomRefreshHeader
import com.ixvolio.mallsdk.service.account.AccountService
import com.ixvolio.mallsdk.service.config.ConfigApiResponse
import com.ixvolio.mallsdk.webview.utils.X5LogUtils
import com.ixvolio.mallsdk.webview.utils.X5WebUtils
import com.ixvolio.mallsdk.zego.ZGBaseHelper
import com.ixvolio.mallsdk.zego.ZegoUtil
import com.google.gson.GsonBuilder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.random.Random

@SuppressLint("StaticFieldLeak")
object MallContext {

    const val TAG = "MallContext"

    private lateinit var sContext: Application

    /**
     * This stays true until init replaces it with the caller's flag.
     */
    private var sDebug = true

    fun getContext(): Application? {
        // Returns null instead of throwing when init has not yet assigned the lateinit context.
        return if (!::sContext.isInitialized) {
            null
        } else sContext
    }

    fun isDebug(): Boolean {
        return sDebug
    }

    fun getVersion(): String? {
        return SystemUtils.getMetaDataSDKVersion(sContext)
    }

    /**
     * Stores the Application first, since the later steps and several accessors read sContext.
     */
    fun init(application: Application, isDebug: Boolean) {
        sContext = application
        sDebug = isDebug
        // The SDK's lists (the live room list) refresh through SmartRefreshLayout's default header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> CustomRefreshHeader(context) }
        X5LogUtils.setIsLog(sDebug)
        X5WebUtils.init(sContext)
        X5WebUtils.initCache(sContext, "CacheWebView")
        // Added only when init was given isDebug true.
        if (sDebug) {
            FloatingView.get().add()
        }
        getJumpConfigByType()
        // The isRegistered check keeps repeated init calls from registering twice, which EventBus
        // rejects. Registering is what lets onReplayBackToLiveEvent receive posts.
        registerEventBus()
    }

    private fun getJumpConfigByType() {
        ApiRequest2()
            .path("/shop-api/app/config/v1/getJumpConfigByType")
            .silence().get(apiCallback = object :
                ApiCallback<ConfigApiResponse> {
                override fun onResponse(response: ConfigApiResponse) {
                    // On any non-success response nothing is written, so an earlier stored
                    // JUMP_CONFIG stays as it was.
                    if (response.success200()) {
                        // serializeNulls keeps null fields in the stored JSON instead of dropping
                        // them.
                        val gson = GsonBuilder().serializeNulls().create()
                        val configJson = gson.toJson(response.data)
                        SharedPreferencesUtils.saveValue(
                            key = MallConstants.JUMP_CONFIG,
                            value = configJson
                        )
                    }
                }
            }, ConfigApiResponse::class.java)
    }

    fun getUid(): String? {
        if (!::sContext.isInitialized) {
            return null
        }
        val sp = sContext.getSharedPreferences(
            MallConstants.PREFERENCE_IDOLYC,
            Context.MODE_PRIVATE
        )
        // Returns "" when no uid is stored, and it returns null above when init has not run.
        return sp.getString(MallConstants.HANJU_UID, "")
    }

    fun isInitZego(): Boolean {
        // True only in InitSuccessState, so any other helper state counts as not initialised.
        return ZGBaseHelper.sharedInstance().zgBaseState == ZGBaseHelper.ZGBaseState.InitSuccessState
    }

    /**
     * 未登录时可发送获取用户凭据的事件
     */
    fun isLogin(sendEvent: Boolean = true): Boolean {
        // Login means AccountService currently holds account info, and the uid in preferences is
        // not consulted.
        val currentAccount = AccountService.getAccountInfo()
        if (currentAccount == null) {
            if (sendEvent) {
                // Posted only when sendEvent is true, so isLogin(false) checks without side
                // effects.
                EventBus.getDefault().post(GetUserCodeEvent())
            }
            return false
        }
        return true
    }

    /**
     * 是否游客状态
     *
     * @return true游客状态
     */
    fun isTourist(): Boolean {
        val zegoUserId = ZGBaseHelper.sharedInstance().userID
        // Guest ids from initZego are "0000" plus five digits. For example, "000030771" has length
        // 9 > 4 and prefix "0000", so it returns true. An id of 4 chars or fewer gives false.
        if (zegoUserId.length > 4) {
            val s = zegoUserId.substring(0, 4)
            return s == "0000"
        }
        return false
    }

    fun setUid(uid: String?) {
        val sp = sContext.getSharedPreferences(
            MallConstants.PREFERENCE_IDOLYC,
            Context.MODE_PRIVATE
        )
        val editor = sp.edit()
        editor.putString(MallConstants.HANJU_UID, uid)
        // commit writes synchronously, so the new uid is stored before the cache clear and the
        // logout below.
        editor.commit()
        // 清除缓存
        QbSdk.clearAllWebViewCache(sContext, true)
        // 同时退出登录
        if (uid.isNullOrEmpty() || isTourist()) {
            unInitZego()
        }
        // This runs on every call, whatever uid was given.
        AccountService.updateAccountInfo(null)
    }

    fun setSDKType(type: Int) {
        val sp = sContext.getSharedPreferences(
            MallConstants.PREFERENCE_IDOLYC,
            Context.MODE_PRIVATE
        )
        val editor = sp.edit()
        editor.putInt(MallConstants.SDK_TYPE, type)
        editor.commit()
    }

    fun getSDKType(): Int {
        if (!::sContext.isInitialized) {
            return -1
        }
        val sp = sContext.getSharedPreferences(
            MallConstants.PREFERENCE_IDOLYC,
            Context.MODE_PRIVATE
        )
        // -1 means either that init has not run or that no type was stored.
        return sp.getInt(MallConstants.SDK_TYPE, -1)
    }

    fun getShopNum(): Int {
        // This reads sContext unchecked, so init must have run. It returns 0 when no shop number
        // is stored.
        val sp = sContext.getSharedPreferences(
            MallConstants.PREFERENCE_IDOLYC,
            Context.MODE_PRIVATE
        )
        return sp.getInt(MallConstants.SHOP_NUM, 0)
    }

    /**
     * 初始化登录即时通信，需要uid和用户名
     *
     */
    fun initZego(callback: ((initSuccess: Boolean) -> Unit)? = null) {
        val currentAccount = AccountService.getAccountInfo()
        // Builds five random digits, each index drawn from 0 until 10. For example, indices
        // [3,0,7,7,1] give "30771".
        val digits = mutableListOf<Char>()
        for (i in 0..9) {
            digits.add(('0' + i))
        }
        val randomIndices = (1..5).map { Random.nextInt(0, digits.size) }
        val randomDigits = randomIndices.map { digits[it] }.joinToString("")
        // With no account, the uid becomes "0000" plus those digits, which is the prefix isTourist
        // checks. The guest nickname reuses the same digits.
        val uid = if (currentAccount == null) "0000$randomDigits" else currentAccount.uid.toString()
        val nickName = if (currentAccount == null) "游客$randomDigits" else currentAccount.nickName.toString()

        val helper = ZGBaseHelper.sharedInstance()
        helper.setSDKContextEx(uid, nickName, null, null, (10 * 1024 * 1024).toLong(), sContext)
        val appID = ZegoUtil.getAppID()
        val appSign = ZegoUtil.getAppSign()

        // The callback gets true only for error code 0, and any other code is logged and reported
        // as false. A null callback skips the report.
        ZGBaseHelper.sharedInstance().initZegoSDK(appID, appSign, false) { errorCode ->
            if (errorCode == 0) {
                // 初始化成功
                AppLogger.getInstance().i(MallContext::class.java, "初始化zegoSDK成功")
                if (callback != null) {
                    callback.invoke(true)
                }
            } else {
                // 初始化失败
                AppLogger.getInstance().i(MallContext::class.java, "初始化sdk失败 错误码 : %d", errorCode)
                if (callback != null) {
                    callback.invoke(false)
                }
            }
        }
    }

    fun unInitZego() {
        val helper = ZGBaseHelper.sharedInstance()
        helper.unInitZegoSDK()
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onReplayBackToLiveEvent(event: ReplayBackToLiveEvent) {
        // Passes 500 to postDelayMainExecute. When the block runs, nothing is started if
        // getContext() is null.
        postDelayMainExecute(500) {
            getContext()?.let {
                LivePlayActivity.startNewTaskActivity(it, event.roomId)
            }
        }
    }
}
