package com.ixvolio.mallsdk.common.ui.dialog

import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheets of the SDK: opened fully, on a transparent sheet so the layout's own background
 * (rounded top and all) shows.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // The sheet view exists only once the dialog is shown, hence onStart; without it nothing
        // changes.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.setBackgroundColor(Color.TRANSPARENT)
        BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // A drag down then dismisses the sheet instead of stopping at the peek height.
            skipCollapsed = true
        }
    }
}
