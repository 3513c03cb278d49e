/*
 * Each write uses its own editor, and each read falls back to the caller's default whenever no
 * preferences are reachable.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.ixvolio.mallsdk.common.MallConstants
import com.ixvolio.mallsdk.common.MallContext

/**
 * Values of the mall SDK in the "preference_idolyc" shared preferences; before MallContext.init
 * nothing is stored and each getter returns its default.
 */
object SharedPreferencesUtils {

    /**
     * Looked up again on every call, so it stays null until MallContext has a context, which turns
     * saveValue into a no-op.
     */
    private fun sp(): SharedPreferences? =
        MallContext.getContext()?.getSharedPreferences(MallConstants.PREFERENCE_IDOLYC, Context.MODE_PRIVATE)

    fun saveValue(key: String, value: Any) {
        val editor = sp()?.edit() ?: return
        // Values with no typed setter, such as a Double, are stored as their toString text, so
        // only getString reads them back.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes to disk in the background, with no
        // result to check.
        editor.apply()
    }

    fun getString(key: String, default: String): String = sp()?.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = sp()?.getBoolean(key, default) ?: default
}
