package com.brirenix.hanju.ui.fragments.dialog

import androidx.annotation.ColorRes
import androidx.fragment.app.DialogFragment

/**
 * Window looks of a dialog fragment; to be called once its dialog exists (onActivityCreated or
 * later). Without a dialog (the fragment shown inline) nothing changes.
 */
class DialogWindowHelper {
    companion object {
        fun setWindowBackground(fragment: DialogFragment, @ColorRes colorRes: Int) {
            // A colour resource id works here because a colour resolves to a drawable. It replaces
            // the whole window background, not just the content view's.
            fragment.dialog?.window?.setBackgroundDrawableResource(colorRes)
        }

        /** How much the page behind the dialog is darkened, 0 (not at all) to 1 (black). */
        fun setDimAmount(fragment: DialogFragment, amount: Float) {
            fragment.dialog?.window?.setDimAmount(amount)
        }
    }
}
