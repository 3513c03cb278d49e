/*
 * Stores the logged-in user's UserInfo as Gson JSON under the SharedPreferences key user_info and
 * reads it back. Every getter re-reads and re-parses the stored string, so it sees changes from
 * updateAccountInfo at once.
 */
package com.ixvolio.mallsdk.service.account

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.service.user.UserInfo

/**
 * 登录用户账户信息，存储本地
 */
object AccountService {

    /**
     * With HTML escaping off, characters such as < and & are stored literally rather than as
     * unicode escapes.
     */
    private val gsonInstance = GsonBuilder().apply {
        disableHtmlEscaping()
    }.create()

    //获取账户信息
    fun getAccountInfo(): UserInfo? {
        try {
            val infoStr = SharedPreferencesUtils.getString("user_info", "")
            if(infoStr.isNotEmpty()) {
                return gsonInstance.fromJson(infoStr, object : TypeToken<UserInfo>() {}.type)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //更新账户信息
    fun updateAccountInfo(userInfo: UserInfo?) {
        try {
            if(userInfo != null) {
                val infoStr = gsonInstance.toJson(userInfo)
                SharedPreferencesUtils.saveValue("user_info", infoStr)
            } else {
                // Null clears the account by storing an empty string, which getAccountInfo reads
                // as no account.
                SharedPreferencesUtils.saveValue("user_info", "")
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //获取token
    fun getToken(): String? = getAccountInfo()?.token?.takeIf { it.isNotEmpty() }

    //获取uid
    fun getUid(): Long = getAccountInfo()?.uid.takeIf { it != null && it > 0 } ?: 0
}
