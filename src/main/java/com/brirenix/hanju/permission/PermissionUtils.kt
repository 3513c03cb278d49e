package com.brirenix.hanju.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ralmeza.common.base.app.AppContextHolder

object PermissionUtils {
    /** true when the app holds every one of the permissions. */
    fun hasPermissions(permissions: Array<String>): Boolean {
        // The application context works without a page. An empty array gives true.
        val context = AppContextHolder.getInstance().context
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
