/*
 * Builds, shows and returns a two-button AlertDialog, reporting clicks to a DialogListener; only
 * the right button's callback has an Editable slot, and it is always null here.
 */
package com.ixvolio.mallsdk.common.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Editable
import androidx.appcompat.app.AlertDialog

object DialogUtil {

    interface DialogListener {
        fun onLeftClick(di: DialogInterface?)

        /**
         * editable: 输入框的内容，普通对话框为 null
         */
        fun onRightClick(di: DialogInterface?, editable: Editable?)
    }

    /**
     * 两个按钮的提示框；leftBold / rightBold 为 true 时该按钮文字加粗
     */
    @JvmStatic
    fun showNormalDialog(
        activity: Activity?,
        title: String,
        content: String,
        leftText: String,
        leftBold: Boolean,
        rightText: String,
        rightBold: Boolean,
        cancelable: Boolean,
        listener: DialogListener?
    ): AlertDialog? {
        // A null or finishing activity shows nothing, returns null and never calls the listener.
        if (activity == null || activity.isFinishing) return null
        // Left maps to the negative button and right to the positive; either click also closes the
        // dialog, as AlertDialog buttons do.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(cancelable)
            .setNegativeButton(leftText) { di, _ -> listener?.onLeftClick(di) }
            .setPositiveButton(rightText) { di, _ -> listener?.onRightClick(di, null) }
            .create()
        dialog.show()
        // Buttons exist only once the dialog is shown, so bolding comes after show().
        if (leftBold) dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.typeface = Typeface.DEFAULT_BOLD
        if (rightBold) dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.typeface = Typeface.DEFAULT_BOLD
        return dialog
    }
}
