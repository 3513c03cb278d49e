/*
 * Stateless helpers for device info, app metadata, Base64 file encoding and URL query lookup. They
 * report failures as null or an empty string instead of passing exceptions on.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object SystemUtils {

    fun getSystemModel(): String? {
        return Build.MODEL
    }

    /**
     * Gives an empty string when the package lookup fails or metaData is null, because the
     * resulting exception is caught. Gives null when the sdkVersion key is absent.
     */
    fun getMetaDataSDKVersion(context: Context): String? = try {
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("sdkVersion")
    } catch (e: Exception) {
        ""
    }

    fun getBase64StringFromFile(absoluteFilePath: String): String? {
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(File(absoluteFilePath))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        val buffer = ByteArray(8192)
        val output = ByteArrayOutputStream()
        var len: Int
        // Copies in 8 KB chunks until read returns -1. An IOException mid-read is only logged, and
        // whatever was copied so far is still encoded.
        try {
            while (true) {
                len = inputStream.read(buffer)
                if (len == -1) {
                    break
                }
                output.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val bytes: ByteArray = output.toByteArray()
        // NO_WRAP keeps the encoded text on a single line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun getValueByName(url: String, name: String): String? {
        // With no '?', indexOf gives -1, so the whole URL is treated as the query.
        val query = url.substring(url.indexOf("?") + 1)
        val params = query.split("&".toRegex()).toTypedArray()
        var result = ""
        params.forEach {
            // The first pair containing name wins, and its "name=" prefix is stripped. For
            // example, name "page" on "a=1&page=2" yields "2". If no pair matches, the result
            // stays "".
            if (it.contains(name)) {
                result = it.replace("$name=", "")
                return result
            }
        }
        return result
    }
}
