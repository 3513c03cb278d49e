package com.brirenix.hanju.ui.fragments.dialog

import androidx.fragment.app.DialogFragment

/**
 * Declarations only, for the app shell (P08b) to build; part P10 writes this class.
 */
class DialogWindowHelper {
    companion object {
        fun setWindowBackground(fragment: DialogFragment, colorRes: Int): Unit = TODO("P10")
    }
}
