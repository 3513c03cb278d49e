/*
 * Each public method names a reminder type and a permission list and hands them to request, which
 * decides inside the owner's lifecycleScope. Permissions already granted end at once with true.
 * Otherwise a missing center or a declined reminder ends with false. Only after the user agrees is
 * the system asked, through a PermissionRequestFragment without a view. Both waits suspend until a
 * dialog or fragment callback resumes the coroutine.
 */
package com.brirenix.hanju.permission2

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.permission.PermissionReminderDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runtime permission requests of a page, run in the page's coroutine scope: when a permission is
 * missing the user is first told why it is needed (PermissionReminderDialogFragment); if they
 * agree, the system asks for it. The callback gets whether every permission is granted; it is not
 * called once the page is gone.
 */
class DynamicPermissionsScopeCoroutines(owner: LifecycleOwner) {

    private val mScope = owner.lifecycleScope

    fun requestPhoneStatePermission(center: DialogFragmentCenter?, activity: FragmentActivity?, requestFrom: Int,
                                    callback: PermissionCallbacks.PermissionCallback) {
        request(center, activity, TYPE_PHONE, arrayOf(Manifest.permission.READ_PHONE_STATE), callback)
    }

    fun requestLocationPermissions(center: DialogFragmentCenter?, activity: FragmentActivity?,
                                   callback: PermissionCallbacks.PermissionCallback) {
        request(center, activity, TYPE_LOCATION,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), callback)
    }

    fun requestStoragePermissions4SaveImage(center: DialogFragmentCenter?, activity: FragmentActivity?,
                                            callback: PermissionCallbacks.PermissionCallback) {
        request(center, activity, TYPE_SAVE_IMAGE, storagePermissions(), callback)
    }

    fun requestStoragePermissions4PublishVideoImage(center: DialogFragmentCenter?, activity: FragmentActivity?,
                                                    callback: PermissionCallbacks.PermissionCallback) {
        request(center, activity, TYPE_PUBLISH_VIDEO_IMAGE, storagePermissions(), callback)
    }

    fun requestStoragePermission4SetAvatar(center: DialogFragmentCenter?, activity: FragmentActivity?,
                                           callback: PermissionCallbacks.PermissionCallback) {
        request(center, activity, TYPE_SET_AVATAR, storagePermissions(), callback)
    }

    private fun request(center: DialogFragmentCenter?, activity: FragmentActivity?, type: Int,
                        permissions: Array<String>, callback: PermissionCallbacks.PermissionCallback) {
        // Without an activity nothing can be checked or shown, so the answer is false at once,
        // before any coroutine starts.
        if (activity == null) {
            callback.onResult(false)
            return
        }
        mScope.launch {
            val granted = when {
                // Permissions already granted skip both the reminder and the system prompt.
                hasPermissions(activity, permissions) -> true
                // A null center counts as declining, so the system is never asked without the
                // reminder first.
                center == null || !askReminder(center, type) -> false
                else -> requestFromSystem(activity, permissions)
            }
            callback.onResult(granted)
        }
    }

    /** Shows why the permission is needed; true when the user agrees. */
    private suspend fun askReminder(center: DialogFragmentCenter, type: Int): Boolean = suspendCancellableCoroutine { cont ->
        val args = Bundle()
        // The reminder takes an array of types; only the one type of this request is sent.
        args.putIntArray("permissionTypes", intArrayOf(type))
        center.show(PermissionReminderDialogFragment::class.java, object : BaseDialogFragment.DialogCallbackAdapter() {
            override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                // Any way of closing counts as no unless the dialog set resultFromFrag to true; a
                // null dialog also gives false.
                cont.resume(dialogFragment?.resultFromFrag == true)
            }
        }, args)
    }

    private suspend fun requestFromSystem(activity: FragmentActivity, permissions: Array<String>): Boolean =
            suspendCancellableCoroutine { cont ->
                val fragment = PermissionRequestFragment()
                fragment.permissions = permissions
                fragment.onResult = { granted -> cont.resume(granted) }
                // commitAllowingStateLoss lets the fragment be added even after the activity has
                // saved its state.
                activity.supportFragmentManager.beginTransaction()
                        .add(fragment, PermissionRequestFragment.TAG)
                        .commitAllowingStateLoss()
            }

    /** A fragment without a view that asks the system for the permissions and removes itself. */
    class PermissionRequestFragment : Fragment() {
        /**
         * Both must be set before the fragment is added, since onCreate reads them at once.
         */
        var permissions: Array<String> = emptyArray()
        var onResult: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (onResult == null) {
                // Re-created after the process died: nobody waits for the answer.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            // The answer comes back to this fragment's onRequestPermissionsResult with the same
            // request code.
            requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Answers for other request codes are not this fragment's and are ignored.
            if (requestCode != REQUEST_CODE) {
                return
            }
            // An empty result, as the system gives for an interrupted request, counts as denied;
            // fine location granted with coarse denied also gives false.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            onResult?.invoke(granted)
            // Cleared so a second answer cannot resume the finished coroutine, which would throw.
            onResult = null
            // The fragment removes itself, so each request leaves nothing behind in the fragment
            // manager.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "permission_request"
            private const val REQUEST_CODE = 0x5051
        }
    }

    companion object {
        // The entry types of PermissionReminderDialogFragment.
        private const val TYPE_PHONE = 1
        private const val TYPE_LOCATION = 3
        private const val TYPE_SAVE_IMAGE = 6
        private const val TYPE_PUBLISH_VIDEO_IMAGE = 7
        private const val TYPE_SET_AVATAR = 9

        /**
         * An empty array gives true, since all holds for no elements.
         */
        private fun hasPermissions(activity: FragmentActivity, permissions: Array<String>): Boolean =
                permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

        /**
         * From TIRAMISU on, reading images needs only READ_MEDIA_IMAGES; before it, both external
         * storage permissions are asked for and both must be granted.
         */
        private fun storagePermissions(): Array<String> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
    }
}
