/*
 * A multi-choice dialog for two permanent-ban options whose confirm button turns the check states
 * into its result.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.bsy.hz.R

/**
 * 永久封禁的两个选项（0：封禁发帖，1：封禁评论）。确定后结果为 HashMap<Integer, Boolean>，两个键都在；
 * 取消时没有结果。
 */
class SuperManagerSettingDialogFragment : BaseDialogFragment() {

    /**
     * Both start checked and are updated in place as rows toggle, so confirming at once gives
     * {0=true, 1=true}.
     */
    private val mChecked = booleanArrayOf(true, true)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = arrayOf(getString(R.string.super_manager_close_post), getString(R.string.super_manager_close_comment))
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.ban_time_forever)
                .setMultiChoiceItems(labels, mChecked) { _, which, isChecked -> mChecked[which] = isChecked }
                .setPositiveButton(R.string.sure) { _, _ ->
                    mResultFromFrag = hashMapOf(0 to mChecked[0], 1 to mChecked[1])
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
    }
}
