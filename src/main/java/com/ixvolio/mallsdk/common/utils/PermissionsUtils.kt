/*
 * Requests only the permissions not yet granted, under request code 100, and keeps one pending
 * result until it comes back; a second request before then replaces the pending one.
 */
package com.ixvolio.mallsdk.common.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for permissions and reports the outcome once; BaseActivity hands the result back here.
 */
class PermissionsUtils private constructor() {
    companion object {
        private const val REQUEST_CODE = 100
        private val instance = PermissionsUtils()

        @JvmStatic
        fun getInstance(): PermissionsUtils = instance
    }

    interface IPermissionsResult {
        fun passPermissons()
        fun forbitPermissons()
    }

    private var permissionsResult: IPermissionsResult? = null

    fun chekPermissions(activity: Activity?, permissions: Array<String>, result: IPermissionsResult) {
        // A null activity returns without calling either method.
        activity ?: return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // All granted: answered at once, and nothing is stored.
        if (missing.isEmpty()) {
            result.passPermissons()
            return
        }
        permissionsResult = result
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val result = permissionsResult ?: return
        // Cleared before calling so the result is delivered once; a later result with nothing
        // pending is dropped.
        permissionsResult = null
        // An empty grantResults, as when the request is cancelled, counts as denied, and so does
        // any single denial.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            result.passPermissons()
        } else {
            result.forbitPermissons()
        }
    }
}
