/*
 * Finds the activity behind a view's context and runs the app's storage request for saving images
 * through it, using a centred dialog for the explanation. The result comes back through the given
 * callback, and is false at once when no activity is found.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.permission2.PermissionCallbacks;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Asks, for a player's controller, for the storage permission a screenshot is saved with: the
 * page it shows in explains why, then the system asks.
 */
class StoragePermissionHelper {

    private final View view;

    StoragePermissionHelper(View view) {
        this.view = view;
    }

    void requestStoragePermission(PermissionCallbacks.PermissionCallback callback) {
        FragmentActivity activity = findActivity(view.getContext());
        // A view whose context chain holds no FragmentActivity has no activity to ask from, so the
        // request is answered false.
        if (activity == null) {
            callback.onResult(false);
            return;
        }
        new DynamicPermissionsScopeCoroutines(activity)
                .requestStoragePermissions4SaveImage(new DialogFragmentCenter(activity), activity, callback);
    }

    private static FragmentActivity findActivity(Context context) {
        // Wrappers are unwrapped one base context at a time until a FragmentActivity or a context
        // that is not a wrapper is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
