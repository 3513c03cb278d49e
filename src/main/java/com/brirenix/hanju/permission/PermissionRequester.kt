/*
 * Asks for the camera permission by adding a headless request fragment to the activity. The
 * fragment reports the user's answer through the callback as either onGranted or onDenied.
 */
package com.brirenix.hanju.permission

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter

/**
 * Asks the system for the camera permission (the QR-code scanner).
 */
object PermissionRequester {

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    fun requestCameraPermission(context: Context, callback: PermissionCallback, center: DialogFragmentCenter?) {
        // The fragment needs a FragmentActivity's fragment manager, so any other context is
        // answered as denied at once, without asking.
        if (context !is FragmentActivity) {
            callback.onDenied()
            return
        }
        val fragment = DynamicPermissionsScopeCoroutines.PermissionRequestFragment()
        fragment.permissions = arrayOf(Manifest.permission.CAMERA)
        fragment.onResult = { granted -> if (granted) callback.onGranted() else callback.onDenied() }
        // commitAllowingStateLoss lets the request go through even after the activity's state is
        // saved, where commit would throw.
        context.supportFragmentManager.beginTransaction()
                .add(fragment, DynamicPermissionsScopeCoroutines.PermissionRequestFragment.TAG)
                .commitAllowingStateLoss()
    }
}
