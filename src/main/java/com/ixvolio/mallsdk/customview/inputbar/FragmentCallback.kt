/*
 * Declares a one-method listener that is handed a Fragment through onFragmentClick.
 */
package com.ixvolio.mallsdk.customview.inputbar

import androidx.fragment.app.Fragment

interface FragmentCallback {
    fun onFragmentClick(f: Fragment)
}
