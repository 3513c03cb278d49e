/*
 * A single-choice ban-length dialog whose confirm button turns the checked row into its result.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.bsy.hz.R

/**
 * 超级管理员封禁时长：1、3、7 天（结果为天数 Integer）或永久（结果为 "ban_time_forever"）。
 * 取消时没有结果。
 */
class SuperManagerDialogFragment : BaseDialogFragment() {

    /**
     * Index of the checked row: the first row by default, updated on each tap.
     */
    private var mChecked = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = arrayOf(getString(R.string.temporary_ban_days, 1), getString(R.string.temporary_ban_days, 3),
                getString(R.string.temporary_ban_days, 7), getString(R.string.ban_time_forever))
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.super_manager_ban_title)
                .setSingleChoiceItems(labels, mChecked) { _, which -> mChecked = which }
                .setPositiveButton(R.string.sure) { _, _ -> mResultFromFrag = RESULTS[mChecked] }
                .setNegativeButton(R.string.cancel, null)
                .create()
    }

    companion object {
        /**
         * Same order as the labels, so checking the third row and confirming gives 7.
         */
        private val RESULTS = arrayOf<Any>(1, 3, 7, "ban_time_forever")
    }
}
