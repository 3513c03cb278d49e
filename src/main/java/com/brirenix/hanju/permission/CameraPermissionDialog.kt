package com.brirenix.hanju.permission

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Tells the user the camera can't be used; "settings" opens the app's system settings page, where
 * the permission is given, "cancel" runs the page's cancel action.
 */
object CameraPermissionDialog {

    /**
     * Only one dialog is held, so dismiss can close it when the page goes.
     */
    private var mDialog: AlertDialog? = null

    fun show(context: Context, title: String, message: String, cancel: String, confirm: String, onCancel: Runnable?) {
        // An earlier dialog is closed first so two never stack.
        dismiss()
        mDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancel) { _, _ -> onCancel?.run() }
                .setPositiveButton(confirm) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null))
                    context.startActivity(intent)
                }
                .show()
    }

    fun dismiss() {
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        mDialog = null
    }
}
