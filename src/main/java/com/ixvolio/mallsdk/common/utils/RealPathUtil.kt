package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.net.Uri
import java.io.File

object RealPathUtil {

    /**
     * A file path for a picked uri: file uris as they are; content uris are copied into the cache
     * folder, since their real path may be unreadable.
     */
    @JvmStatic
    fun getRealPathFromURI(context: Context, uri: Uri): String {
        // A file uri without a path gives an empty string.
        if ("file" == uri.scheme) return uri.path ?: ""
        // Picks with the same last name share one cache file, and the later copy overwrites the
        // earlier.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "picked"
        val file = File(context.cacheDir, "pick_$name")
        // If no stream opens, nothing is written and the path is still returned.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }
}
