package com.ixvolio.mallsdk.common.utils

import android.util.Log
import com.ixvolio.mallsdk.common.MallContext

/**
 * Log with the calling class as tag and a String.format message; debug lines only in debug mode.
 */
class AppLogger private constructor() {
    companion object {
        private val instance = AppLogger()

        @JvmStatic
        fun getInstance(): AppLogger = instance
    }

    fun i(clazz: Class<*>, format: String, vararg args: Any?) {
        // Tag is the simple class name, which is empty for anonymous classes; args must match
        // format or String.format throws.
        Log.i(clazz.simpleName, String.format(format, *args))
    }

    fun d(clazz: Class<*>, format: String, vararg args: Any?) {
        if (MallContext.isDebug()) Log.d(clazz.simpleName, String.format(format, *args))
    }
}
